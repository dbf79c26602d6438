/*
 * Shows the recipe categories as a grid and filters them from the toolbar's search box.
 * onCreateView picks a column count from the orientation and derives the thumbnail width into the
 * static thumbsWidth for other code to read. It then attaches a CategoriesAdapter.
 * onCreateOptionsMenu hooks the search view to that adapter's filter, so it relies on onCreateView
 * having already set mAdapter.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tariq.recipe.easyhomestylemeatloafrecipes.MyApplication;
import app.tariq.recipe.easyhomestylemeatloafrecipes.R;
import app.tariq.recipe.easyhomestylemeatloafrecipes.adapter.CategoriesAdapter;
import app.tariq.recipe.easyhomestylemeatloafrecipes.utils.MyTools;

public class CategoriesFragment extends Fragment {

    /**
     * Shared by every instance, it is rewritten on each onCreateView and stays 0 until the first
     * one runs.
     */
    public static int thumbsWidth = 0;

    public CategoriesAdapter mAdapter;

    public CategoriesFragment() {
        // Without this call the fragment's onCreateOptionsMenu would not be invoked, and the
        // search item would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_categories, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        // columns and thumbnail width as RecipeListFragment works them out
        DisplayMetrics metrics = MyApplication.getInstance().getResources().getDisplayMetrics();
        // Two columns in portrait and four in any other orientation.
        int numberOfColumns = MyTools.isPotrait(MyApplication.getInstance()) ? 2 : 4;
        int topMargin = (int) getActivity().getResources().getDimension(R.dimen.top_layout_margin);
        // Integer division: a 360 px portrait width gives 360 / 2 = 180, minus a top margin of,
        // say, 8 px, for 172.
        thumbsWidth = metrics.widthPixels / numberOfColumns - topMargin;

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), numberOfColumns));
        mAdapter = new CategoriesAdapter((AppCompatActivity) getActivity(), R.layout.item_category);
        recyclerView.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_recipe_list, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The cast assumes the menu's action view is the androidx SearchView.
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering runs both on submit and on every keystroke below; returning true marks
                // the event as handled.
                mAdapter.getFilter().filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                mAdapter.getFilter().filter(newText);
                return true;
            }
        });
    }
}
