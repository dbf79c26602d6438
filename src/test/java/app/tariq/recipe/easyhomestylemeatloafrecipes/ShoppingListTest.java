/*
 * Checks the shopping list from three sides. Ingredient checkboxes and the add-all button on a
 * recipe write the stored list and come up ticked again on reopening. The drawer's Shopping List
 * screen groups items by recipe and supports ticking, removal, copying and a store search, and
 * ShoppingListManager itself keeps items unique and saves and loads them. Reloads go through a new
 * ShoppingListManager, which sees only what was stored in shared preferences.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.tariq.recipe.easyhomestylemeatloafrecipes.activity.MainActivity;
import app.tariq.recipe.easyhomestylemeatloafrecipes.activity.RecipeDetailActivity;
import app.tariq.recipe.easyhomestylemeatloafrecipes.model.ShoppingListItem;
import app.tariq.recipe.easyhomestylemeatloafrecipes.model.ShoppingListManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ShoppingListTest extends AppTest {

    /**
     * The first child of each ingredient row must be its CheckBox, or the cast throws.
     */
    static List<CheckBox> checkBoxes(RecipeDetailActivity detail) {
        ViewGroup ingredients = detail.findViewById(R.id.ingredientItemsLayout);
        List<CheckBox> boxes = new ArrayList<>();
        for (int i = 0; i < ingredients.getChildCount(); i++)
            boxes.add((CheckBox) ((ViewGroup) ingredients.getChildAt(i)).getChildAt(0));
        return boxes;
    }

    static String saved() {
        return MyApplication.getInstance().sharedPreferences.getString(MyConstants.key_shopping_list, "");
    }

    @Test
    public void ingredientTicksAndAddAllFillTheSavedListAndShowAgain() {
        // Category 1, position 0 is "Turkey Meatloaf", with four ingredients of which index 1 is
        // "1 carrot, grated".
        RecipeDetailActivity detail = RecipeDetailTest.openRecipe(1, 0);
        List<CheckBox> boxes = checkBoxes(detail);
        boxes.get(1).performClick();
        // Ticking stores the item with purchased false. Unticking removes it, and since it was the
        // recipe's only item the stored list becomes an empty JSON array.
        assertTrue(saved(), saved().contains("{\"txt\":\"1 carrot, grated\",\"purchased\":false}"));
        boxes.get(1).performClick();
        assertEquals("[]", saved());

        // Add all ticks every box and stores all four items under the recipe name.
        detail.findViewById(R.id.addAllIngredientsButton).performClick();
        for (CheckBox box : boxes)
            assertTrue(box.isChecked());
        ShoppingListManager reloaded = new ShoppingListManager();
        reloaded.loadShoppingList();
        assertEquals(4, reloaded.shoppingList.get(0).items.size());
        assertEquals("Turkey Meatloaf", reloaded.shoppingList.get(0).recipe_name);

        // Copying the detail intent reopens the same recipe, whose boxes must come up ticked from
        // the stored list.
        Intent again = new Intent(detail.getIntent());
        for (CheckBox box : checkBoxes(open(RecipeDetailActivity.class, again)))
            assertTrue(box.isChecked());
    }

    @Test
    public void shoppingListScreenGroupsTogglesRemovesCopiesAndSearches() {
        ShoppingListManager manager = MyApplication.getInstance().shoppingListManager;
        // Recipe 101 gets two items with servings 6, and recipe 102 gets one with servings 0.
        manager.addToShoppingList(101, "2 eggs", "Classic Beef Meatloaf", 6);
        manager.addToShoppingList(101, "1 onion", "Classic Beef Meatloaf", 6);
        manager.addToShoppingList(102, "8 strips bacon", "Bacon Wrapped Meatloaf", 0);
        MainActivity main = startMain();
        FavoritesTest.tapDrawerItem(main, R.id.mainDrawerList, 2);
        assertEquals("Shopping List", main.getSupportActionBar().getTitle());

        ViewGroup recipes = main.findViewById(R.id.rootLayout);
        ViewGroup first = (ViewGroup) recipes.getChildAt(0);
        // Each recipe group starts with a header whose children are a remove control, the name and
        // the servings.
        ViewGroup header = (ViewGroup) first.getChildAt(0);
        assertEquals("Classic Beef Meatloaf", ((TextView) header.getChildAt(1)).getText());
        assertEquals("Servings: 6", ((TextView) header.getChildAt(2)).getText().toString());
        // Servings of 0 show as "Servings: ?" in the second recipe's header.
        assertEquals("Servings: ?", ((TextView) ((ViewGroup) ((ViewGroup) recipes.getChildAt(1)).getChildAt(0)).getChildAt(2)).getText().toString());

        // rows: header, divider, one row an item, divider
        TextView eggs = (TextView) ((ViewGroup) first.getChildAt(2)).getChildAt(1);
        // Tapping an item toggles both its strike-through and its purchased flag in the manager,
        // and a second tap clears both.
        eggs.performClick();
        assertTrue((eggs.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertTrue(manager.shoppingList.get(0).items.get(0).purchased);
        eggs.performClick();
        assertFalse((eggs.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        // A long click puts the item text both in the search field and on the clipboard.
        eggs.performLongClick();
        assertEquals("2 eggs", ((EditText) main.findViewById(R.id.searchEditText)).getText().toString());
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("2 eggs", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        main.findViewById(R.id.searchButton).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store search URL ends with the query parameter k, with the space in "2 eggs" encoded
        // as "+".
        assertTrue(store.getDataString(), store.getDataString().endsWith("&k=2+eggs"));

        ((ViewGroup) first.getChildAt(3)).getChildAt(0).performClick();
        // The click above targets row 3, the onion item; removing it leaves one item under recipe
        // 101.
        assertEquals(1, manager.shoppingList.get(0).items.size());
        // The header's first child removes the whole recipe group, so only recipe 102 remains, now
        // first in the manager's list.
        header.getChildAt(0).performClick();
        assertEquals(1, recipes.getChildCount());
        assertEquals(102, manager.shoppingList.get(0).recipe_id);
    }

    @Test
    public void managerAddsOnceRemovesEmptyRecipesTogglesAndReadsBackItsJson() {
        ShoppingListManager manager = MyApplication.getInstance().shoppingListManager;
        manager.addToShoppingList(1, "salt", "Loaf", 2);
        // The repeated "salt" is ignored, so the recipe holds two items.
        manager.addToShoppingList(1, "salt", "Loaf", 2);
        manager.addToShoppingList(1, "pepper", "Loaf", 2);
        assertEquals(2, manager.shoppingList.get(0).items.size());
        // Only "pepper" becomes purchased, and the reload must keep both flags and the servings of
        // 2.
        manager.togglePurchaseState(1, "pepper");
        manager.saveShoppingList();

        ShoppingListManager reloaded = new ShoppingListManager();
        reloaded.loadShoppingList();
        ShoppingListItem item = reloaded.shoppingList.get(0);
        assertEquals(2, item.recipe_servings);
        assertFalse(item.items.get(0).purchased);
        assertTrue(item.items.get(1).purchased);
        assertTrue(reloaded.isItemInShoppingList(1, "pepper"));
        // Lookups are keyed by recipe id as well as text, so "pepper" under recipe 2 is not found.
        assertFalse(reloaded.isItemInShoppingList(2, "pepper"));

        // Removing one of two items keeps the recipe, while removing its last item drops the
        // recipe entry too.
        reloaded.removeFromShoppigList(1, "salt");
        assertEquals(1, reloaded.shoppingList.size());
        reloaded.removeFromShoppigList(1, "pepper");
        assertTrue(reloaded.shoppingList.isEmpty());
    }
}
