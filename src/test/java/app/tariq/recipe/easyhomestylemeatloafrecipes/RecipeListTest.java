/*
 * Checks the recipe list reached from a category: its title, rows and trailing premium button,
 * reopening a category from a tapped view holder, jumping to a recipe by id, and search with its
 * warning, filtered title and reset. openCategory is the shared path other tests use to reach a
 * list.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import app.tariq.recipe.easyhomestylemeatloafrecipes.activity.MainActivity;
import app.tariq.recipe.easyhomestylemeatloafrecipes.activity.PremiumActivity;
import app.tariq.recipe.easyhomestylemeatloafrecipes.activity.RecipeDetailActivity;
import app.tariq.recipe.easyhomestylemeatloafrecipes.activity.RecipeListActivity;
import app.tariq.recipe.easyhomestylemeatloafrecipes.adapter.CategoriesAdapter;
import app.tariq.recipe.easyhomestylemeatloafrecipes.adapter.RecipeListAdapter;

import java.util.Arrays;

import org.junit.Test;

public class RecipeListTest extends AppTest {

    /**
     * Starts the main screen, taps the category row at that position, asserts the started intent
     * targets the list activity and opens it.
     */
    static RecipeListActivity openCategory(int position) {
        MainActivity main = startMain();
        RecyclerView categories = list(main, R.id.recycler_view);
        categories.getChildAt(position).performClick();
        Intent intent = nextStarted(main);
        assertEquals(RecipeListActivity.class.getName(), intent.getComponent().getClassName());
        return open(RecipeListActivity.class, intent);
    }

    @Test
    public void categoryTapOpensItsRecipesWithThePremiumButtonLast() {
        RecipeListActivity recipes = openCategory(0);
        RecyclerView list = list(recipes, R.id.recycler_view);
        assertEquals("Classic Meatloaf", recipes.getSupportActionBar().getTitle());
        // The list shows stored servings as they are, 0 included, while the detail screen blanks a
        // 0.
        assertEquals(Arrays.asList("Classic Beef Meatloaf", "Bacon Wrapped Meatloaf", "Meatloaf with Oats"), texts(list, R.id.title_text_view));
        assertEquals(Arrays.asList("Servings:6", "Servings:0", "Servings:8"), texts(list, R.id.servingsTextView));
        // The premium row is the list's last child and holds its button as first child; a click
        // starts PremiumActivity.
        Button premium = (Button) ((android.view.ViewGroup) lastChild(list)).getChildAt(0);
        assertEquals("Go premium for more recipes", premium.getText());
        premium.performClick();
        assertEquals(PremiumActivity.class.getName(), shadowOf(recipes).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCategoryOpensAgainFromTheViewLastTapped() {
        MainActivity main = startMain();
        RecyclerView categories = list(main, R.id.recycler_view);
        categories.getChildAt(1).performClick();
        // Consumes the first started intent, so the one read next comes only from the direct
        // showRecipeList call on the tapped row's holder.
        nextStarted(main);
        ((CategoriesAdapter.MenuItemViewHolder) categories.getChildViewHolder(categories.getChildAt(1))).showRecipeList();
        assertEquals(RecipeListActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void jumpingToARecipeOffScreenOpensIt() {
        RecipeListActivity recipes = PremiumTest.openLargeCategory();
        // Index 79 lies inside the 100 free rows but off the first screen. It now carries id 101,
        // which the recipe at index 100, past the free rows, also has.
        MyApplication.getInstance().recipeManager.getCurrentCategory().recipes.get(79).id = 101;
        ((RecipeListAdapter) list(recipes, R.id.recycler_view).getAdapter()).jumpToRecipeWithID(101);
        Intent detail = nextStarted(recipes);
        assertEquals(RecipeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the id under "KEY_ID"; 0 is only the default used if it is
        // absent.
        assertEquals(101, detail.getIntExtra("KEY_ID", 0));
    }

    @Test
    public void searchWarnsFirstThenFiltersByNameAndCloseClearsIt() {
        RecipeListActivity recipes = openCategory(0);
        RecyclerView list = list(recipes, R.id.recycler_view);
        androidx.appcompat.widget.Toolbar toolbar = recipes.findViewById(R.id.topbar);
        android.view.MenuItem search = toolbar.getMenu().findItem(R.id.action_search);
        search.expandActionView();
        androidx.appcompat.widget.SearchView searchView = (androidx.appcompat.widget.SearchView) search.getActionView();
        // Submitting the query first raises an alert, and the list still holds 3 recipes plus the
        // premium row until the alert's negative button is pressed.
        searchView.setQuery("oats", true);
        androidx.appcompat.app.AlertDialog alert = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(3 + 1, list.getChildCount());
        alert.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // One recipe matches "oats", so two children remain: the match and the premium row. The
        // title gains "_filtered(oats)".
        idleUntil(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("Meatloaf with Oats"), texts(list, R.id.title_text_view));
        assertEquals("Classic Meatloaf_filtered(oats)", toolbar.getTitle());

        search.expandActionView();
        // The search close button clears the filter, restoring 4 rows and the plain category
        // title.
        searchView.findViewById(R.id.search_close_btn).performClick();
        idleUntil(() -> list.getChildCount() == 4);
        assertEquals("Classic Meatloaf", toolbar.getTitle());
    }
}
