/*
 * Builds the navigation drawer from three lists: main screens, support actions, and suggested apps
 * read from a string array. setUpList gives each list a layout manager and an adapter, and wires a
 * click on any shown row to close the drawer and pass the list's type and the tapped item to the
 * registered listener. setUp must run before the first tap, because the click handler uses
 * mDrawerLayout and containerView, which only setUp assigns. It also connects the toolbar's drawer
 * toggle.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tariq.recipe.easyhomestylemeatloafrecipes.R;
import app.tariq.recipe.easyhomestylemeatloafrecipes.adapter.NavigationAdapters.Main_DrawerAdapter;
import app.tariq.recipe.easyhomestylemeatloafrecipes.adapter.NavigationAdapters.SuggestedApps_DrawerAdapter;
import app.tariq.recipe.easyhomestylemeatloafrecipes.model.NavigationDrawers.BaseDrawerItem;
import app.tariq.recipe.easyhomestylemeatloafrecipes.model.NavigationDrawers.Main_DrawerItem;
import app.tariq.recipe.easyhomestylemeatloafrecipes.model.NavigationDrawers.SuggestedApp_DrawerItem;

import java.util.ArrayList;
import java.util.List;

public class FragmentDrawer extends Fragment {

    /**
     * Told which list was tapped and which item; the item's actual class follows from the type.
     */
    public interface FragmentDrawerListener {
        void onDrawerItemSelected(DrawerItemType type, BaseDrawerItem baseDrawerItem);
    }

    public enum DrawerItemType {Main, Support, SuggestedApp}

    public DrawerLayout mDrawerLayout;
    private View containerView;
    /**
     * Stays null until setDrawerListener is called; taps still close the drawer but notify no one.
     */
    private FragmentDrawerListener drawerListener;

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        // The order of these adds fixes the positions the listener receives: 0 home, 1 favorites,
        // 2 shopping list, 3 settings, 4 premium.
        List<Main_DrawerItem> mainItems = new ArrayList<>();
        mainItems.add(new Main_DrawerItem(getString(R.string.nav_item_home), R.drawable.ic_nav_home));
        mainItems.add(new Main_DrawerItem(getString(R.string.nav_item_favorites), R.drawable.ic_nav_favorites));
        mainItems.add(new Main_DrawerItem(getString(R.string.shopping_list), R.drawable.ic_nav_shopping_list));
        mainItems.add(new Main_DrawerItem(getString(R.string.nav_item_settings), R.drawable.ic_nav_settings));
        mainItems.add(new Main_DrawerItem(getString(R.string.go_premium), R.drawable.ic_nav_premium));

        List<Main_DrawerItem> supportItems = new ArrayList<>();
        supportItems.add(new Main_DrawerItem(getString(R.string.nav_item_support_stars), R.drawable.ic_nav_rate));
        supportItems.add(new Main_DrawerItem(getString(R.string.nav_item_support_invite), R.drawable.ic_nav_invite));

        // each entry of the array: "package id|name|icon address"
        List<SuggestedApp_DrawerItem> suggestedApps = new ArrayList<>();
        for (String entry : getResources().getStringArray(R.array.suggested_apps)) {
            // split takes a regular expression, so the pipe must be escaped; an unescaped "|"
            // would split between every character.
            String[] parts = entry.split("\\|");
            // An entry with fewer than three fields, including one whose last field is empty and
            // so dropped by split, throws ArrayIndexOutOfBoundsException here.
            suggestedApps.add(new SuggestedApp_DrawerItem(parts[0], parts[1], parts[2]));
        }

        setUpList(layout.findViewById(R.id.mainDrawerList), new Main_DrawerAdapter(getActivity(), mainItems), DrawerItemType.Main, mainItems);
        setUpList(layout.findViewById(R.id.supportDrawerList), new Main_DrawerAdapter(getActivity(), supportItems), DrawerItemType.Support, supportItems);
        setUpList(layout.findViewById(R.id.suggestedAppsDrawerList), new SuggestedApps_DrawerAdapter(getActivity(), suggestedApps), DrawerItemType.SuggestedApp, suggestedApps);
        return layout;
    }

    /**
     * The items list must be the same list the adapter shows, since a row's adapter position is
     * used directly as an index into it.
     */
    private void setUpList(final RecyclerView recyclerView, RecyclerView.Adapter<?> adapter, final DrawerItemType type, final List<? extends BaseDrawerItem> items) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // The click listener is attached when a row attaches to the window rather than
                // inside the adapter, so each adapter stays free of click code.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = recyclerView.getChildAdapterPosition(v);
                        // NO_POSITION is returned for a row that is being removed or is not bound;
                        // such a tap is ignored.
                        if (position == RecyclerView.NO_POSITION)
                            return;
                        // The drawer is closed before the listener is notified, so it starts
                        // closing whatever screen the listener opens next.
                        mDrawerLayout.closeDrawer(containerView);
                        if (drawerListener != null)
                            drawerListener.onDrawerItemSelected(type, items.get(position));
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // A detached row loses its listener; the row gets a fresh one the next time it
                // attaches.
                view.setOnClickListener(null);
            }
        });
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // fragmentId is the id of the drawer's own view in the activity, and closeDrawer uses it
        // to know which drawer to close.
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(drawerToggle);
        // syncState is posted to run on a later main-thread pass, after the current setup, so the
        // toggle icon matches the drawer's actual open or closed state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }
}
