/*
 * Shows a category's recipes in a grid with 2 columns in portrait and 4 in landscape, backed by a
 * RecipeListAdapter whose filter drives search, the favourites refresh and the refresh after a
 * purchase. Each refilter reapplies oldFilterString, so the last submitted query survives these
 * refreshes. The type field selects behaviour: Normal sets the activity title and, for users who
 * are not subscribed, gives the last item a full row; New can jump to a given recipe after a
 * delay; Fav refilters on every resume. A purchase-success runnable is registered with
 * NotificationCenter in onResume and removed in onStop, so it only fires while the fragment is
 * started.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tariq.recipe.easyhomestylemeatloafrecipes.MyApplication;
import app.tariq.recipe.easyhomestylemeatloafrecipes.R;
import app.tariq.recipe.easyhomestylemeatloafrecipes.adapter.RecipeListAdapter;
import app.tariq.recipe.easyhomestylemeatloafrecipes.model.RecipeManager;
import app.tariq.recipe.easyhomestylemeatloafrecipes.utils.MyTools;
import app.tariq.recipe.easyhomestylemeatloafrecipes.utils.NotificationCenter;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class RecipeListFragment extends Fragment{



    public RecipeManager.Type type = RecipeManager.Type.Normal;
    public int fcmRecipeID = -1;


    public RecipeListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private View rootView = null;

    /**
     * Static, so these hold the values from the last grid built by any instance and are
     * overwritten on each rebuild.
     */
    public static int thumbsWidth = 0;
    public static int numberOfColumns = 0;


    /**
     * Without this call the fragment would not receive onCreateOptionsMenu, and the search item
     * would never appear.
     */
    public RecipeListFragment(){
        setHasOptionsMenu(true);
    }

    public void setType(RecipeManager.Type type){
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /**
         * Reuse the existing view unless the adapter has become empty.
         */
        if (rootView != null && (mAdapter == null || mAdapter.getItemCount() > 0)) {
            return rootView;
        }

        // Reached on the first call or when the adapter has become empty; in both cases the view,
        // grid and adapter are built again.
        rootView = inflater.inflate(R.layout.fragment_recipe_list, container, false);
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);

        // Must run before the GridLayoutManager is built, because that reads numberOfColumns.
        calculate_NumberOfColumns_and_ThumbsWidth();

        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), numberOfColumns);
        // Subscribers get one span per cell. Otherwise the last position of a Normal list and
        // every native ad item fill a whole row. Example: in portrait with 2 columns and 7 items,
        // position 6 spans 2.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (MyApplication.getInstance().isSubscribed()) {
                    return 1;
                } else if (position == mAdapter.getItemCount() - 1 && type == RecipeManager.Type.Normal) {
                    return numberOfColumns;

                } else if (mAdapter.getItem(position) instanceof UnifiedNativeAd) {
                    return numberOfColumns;
                } else {
                    return 1;
                }

            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The span lookup reads mAdapter only at layout time, so assigning it here, after the
        // lookup is set, is early enough.
        mAdapter = new RecipeListAdapter((AppCompatActivity) getActivity(), R.layout.item_recipe, type, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        /**
         * set title of toolbar by the category name.
         */
        if (type == RecipeManager.Type.Normal) {
            getActivity().setTitle(MyApplication.getInstance().recipeManager.getCurrentCategory().cat_name);
        }

        /**
         * in the New list, open the recipe given by fcmRecipeID
         * once the list is ready.
         */
        if (type == RecipeManager.Type.New && fcmRecipeID != -1) {
            // Waits 500 ms for the list to be ready. The id is cleared only after a successful
            // jump, so a recreated view will not jump again; on an exception the stack trace is
            // printed and the id is kept.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {
                        mAdapter.jumpToRecipeWithID(fcmRecipeID);
                        fcmRecipeID = -1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        }

        return rootView;
    }

    /**
     * Last submitted search text; an empty string is reapplied when nothing has been searched.
     */
    private String oldFilterString = "";

    @Override
    public void onResume() {
        super.onResume();
        /**
         * refresh the favourites every time the fragment resumes.
         */
        if (mAdapter != null && type == RecipeManager.Type.Fav) {
            // Refiltering reloads favourites that may have changed while another screen was in
            // front.
            mAdapter.getFilter().filter(oldFilterString);
        }

        /**
         * after purchase Successed do purchaseSuccessRunnable
         */
        NotificationCenter.defaultCenter().addFucntionForNotification("PURCHASE_SUCCESS_NOTIFICATION", purchaseSuccessRunnable);
    }

    private final Runnable purchaseSuccessRunnable = new Runnable() {
        @Override
        public void run() {
            /**
             * refresh all Adapter data, since the subscription changes which recipes are shown.
             */
            if (mAdapter != null)
                mAdapter.getFilter().filter(oldFilterString);
        }
    };


    @Override
    public void onStop() {
        // Unregisters the same runnable instance added in onResume, so a purchase event cannot
        // reach a stopped fragment.
        NotificationCenter.defaultCenter().removeFucntionForNotification("PURCHASE_SUCCESS_NOTIFICATION", purchaseSuccessRunnable);
        mAdapter.onStop();
        super.onStop();
    }

    /**
     * Example: 1080 px wide in portrait gives 2 columns, and with a 16 px top margin (int)(1080 /
     * 2) - 16 = 524 px per thumbnail.
     */
    private void calculate_NumberOfColumns_and_ThumbsWidth() {

        DisplayMetrics metrics = MyApplication.getInstance().getResources().getDisplayMetrics();
        float width = metrics.widthPixels;
        numberOfColumns = MyTools.isPotrait(MyApplication.getInstance()) ? 2 : 4;
        int topMargin = (int) getActivity().getResources().getDimension(R.dimen.top_layout_margin);
        thumbsWidth = (int) (width / numberOfColumns) - topMargin;
    }



    SearchView searchView;
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.menu_recipe_list, menu);
        final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        if(myActionMenuItem!= null) {
            searchView = (SearchView) myActionMenuItem.getActionView();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(final String query) {
                    // Users who are not subscribed, searching a Normal list, must dismiss the
                    // notice before the filter runs. The dialog does not block, so the collapse
                    // below happens at once in both branches.
                    if (!MyApplication.getInstance().isSubscribed() && type == RecipeManager.Type.Normal) {
                        new AlertDialog.Builder(getActivity())
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle("Not Subscribed!")
                                .setMessage("Search is limited to the free recipes only.")
                                .setNegativeButton("OK got it", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        oldFilterString = query;
                                        mAdapter.getFilter().filter(query);
                                    }

                                })
                                .create().show();
                    } else {
                        oldFilterString = query;
                        mAdapter.getFilter().filter(query);
                    }
                    if (!searchView.isIconified()) {
                        searchView.setIconified(true);
                    }
                    myActionMenuItem.collapseActionView();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // Returning false leaves typing to the SearchView; filtering happens only on
                    // submit.
                    return false;
                }
            });

            // Clears the text field, the stored query and the filter together, so the full list
            // returns and the next expand shows an empty box.
            searchView.findViewById(R.id.search_close_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditText et = searchView.findViewById(R.id.search_src_text);
                    et.setText("");
                    oldFilterString = "";
                    searchView.setQuery(oldFilterString, false);
                    mAdapter.getFilter().filter(oldFilterString);
                    searchView.onActionViewCollapsed();
                    myActionMenuItem.collapseActionView();
                }
            });

            myActionMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    return true;
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // Posted so the query is set after the expand handling finishes, putting the
                    // last submitted search back in the box.
                    searchView.post(new Runnable() {
                        @Override
                        public void run() {
                            searchView.setQuery(oldFilterString, false);
                        }
                    });
                    return true;
                }
            });
        }
    }

    /**
     * Reapplies the current query so a changed favourites set shows without losing the active
     * search.
     */
    public void reloadFavItems() {
        mAdapter.getFilter().filter(oldFilterString);

    }
}
