/*
 * Robolectric tests of the app's first screen. Each test starts MainActivity with startMain and
 * then checks the data MyApplication holds, the toolbar, the banner and the launch counter. The
 * second test also checks how the toolbar search narrows the category list and how clearing it
 * restores the list.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.tariq.recipe.easyhomestylemeatloafrecipes.activity.MainActivity;

import com.google.android.gms.ads.AdView;

import java.util.Arrays;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void startsOnTheCategoriesWithDrawerAndBanner() {
        MainActivity main = startMain();
        MyApplication app = MyApplication.getInstance();

        assertEquals(3, app.recipeManager.categories.size());
        assertTrue(app.recipeManager.favRecipeList.isEmpty());
        assertTrue(app.shoppingListManager.shoppingList.isEmpty());
        assertFalse(app.isSubscribed());

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals("Recipe Book", toolbar.getTitle());
        assertNotNull(toolbar.getNavigationIcon());
        assertTrue(((android.view.ViewGroup) main.findViewById(R.id.bannerLayout)).getChildAt(0) instanceof AdView);
        // The count is 1 because this test's start is the only launch it records.
        assertEquals(1, main.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
    }

    @Test
    public void searchFiltersCategoriesByName() {
        MainActivity main = startMain();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        RecyclerView categories = list(main, R.id.recycler_view);
        assertEquals(Arrays.asList("Classic Meatloaf", "Turkey and Chicken", "Sauces and Glazes"), texts(categories, R.id.title_text_view));
        assertEquals(Arrays.asList("3", "2", "3"), texts(categories, R.id.totalRecipesTextView));

        MenuItem search = toolbar.getMenu().findItem(R.id.action_search);
        search.expandActionView();
        SearchView searchView = (SearchView) search.getActionView();
        // The query is in capitals and still matches "Classic Meatloaf", so the filter ignores
        // case; "Turkey and Chicken" has no "meat" and drops out.
        searchView.setQuery("MEAT", false);
        // The list redraws after the query changes, so the test waits for the child count to reach
        // 1 before it reads the titles.
        idleUntil(() -> categories.getChildCount() == 1);
        assertEquals(Arrays.asList("Classic Meatloaf"), texts(categories, R.id.title_text_view));
        assertEquals("Filter(MEAT)", toolbar.getTitle());

        // An empty query brings back all three categories and the plain title.
        searchView.setQuery("", false);
        idleUntil(() -> categories.getChildCount() == 3);
        assertEquals("Recipe Book", toolbar.getTitle());
    }
}
