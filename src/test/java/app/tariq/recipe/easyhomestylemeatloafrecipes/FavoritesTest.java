/*
 * Checks favorites end to end. A recipe's favorite menu item switches between plus and minus
 * icons, shows a toast and writes the list to shared preferences. The Favorites drawer screen then
 * lists that recipe, and removing it from a detail screen opened there empties both the screen and
 * the stored list. A second test drives RecipeManager directly, saving favorites and loading them
 * into a fresh manager, and ShoppingListTest reuses the drawer helper.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.tariq.recipe.easyhomestylemeatloafrecipes.activity.MainActivity;
import app.tariq.recipe.easyhomestylemeatloafrecipes.activity.RecipeDetailActivity;
import app.tariq.recipe.easyhomestylemeatloafrecipes.model.RecipeManager;
import app.tariq.recipe.easyhomestylemeatloafrecipes.model.RecipeModel;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class FavoritesTest extends AppTest {

    /**
     * Fires the favorite item through the toolbar menu, the same path a tap on the action takes.
     */
    static void tapFav(RecipeDetailActivity detail) {
        ((Toolbar) detail.findViewById(R.id.topbar)).getMenu().performIdentifierAction(R.id.fav, 0);
    }

    /**
     * Returns the drawable resource id the favorite icon was created from, which tells the plus
     * icon from the minus icon without comparing images.
     */
    static int favIcon(RecipeDetailActivity detail) {
        MenuItem fav = ((Toolbar) detail.findViewById(R.id.topbar)).getMenu().findItem(R.id.fav);
        return shadowOf(fav.getIcon()).getCreatedFromResId();
    }

    /**
     * Clicks the row at the given child index of a RecyclerView in the main activity; the tests
     * pass 1 for Favorites and 2 for Shopping List in the drawer.
     */
    static void tapDrawerItem(MainActivity main, int list, int position) {
        ((RecyclerView) main.findViewById(list)).getChildAt(position).performClick();
        idleUntil(() -> true);
    }

    @Test
    public void favItemAddsTheRecipeAndTheFavoritesListOpensAndRemovesIt() {
        // Category 0, position 2 is "Meatloaf with Oats", the name the saved JSON and the
        // Favorites list are checked for below.
        RecipeDetailActivity detail = RecipeDetailTest.openRecipe(0, 2);
        assertEquals(R.drawable.ic_favorite_plus, favIcon(detail));
        tapFav(detail);
        assertEquals(R.drawable.ic_favorite_minus, favIcon(detail));
        assertEquals("recipe addes to your favorites", ShadowToast.getTextOfLatestToast());
        String saved = MyApplication.getInstance().sharedPreferences.getString(MyConstants.key_fav, "");
        assertTrue(saved, saved.contains("\"n\":\"Meatloaf with Oats\""));

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        tapDrawerItem(main, R.id.mainDrawerList, 1);
        assertEquals("Favorites", main.getSupportActionBar().getTitle());
        RecyclerView favorites = main.findViewById(R.id.container_body).findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("Meatloaf with Oats"), texts(favorites, R.id.title_text_view));

        favorites.getChildAt(0).performClick();
        RecipeDetailActivity favorite = open(RecipeDetailActivity.class, nextStarted(main));
        // The home screen is paused and stopped while the detail is in front, so the later restart
        // and resume show whether Favorites refreshes when the user comes back.
        home.pause().stop();
        assertEquals(R.drawable.ic_favorite_minus, favIcon(favorite));
        tapFav(favorite);
        assertEquals("recipe removed from favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite_plus, favIcon(favorite));
        favorite.onBackPressed();
        home.restart().resume();
        // Removal must reach both the visible Favorites list, which ends with no rows, and the
        // stored value, which becomes an empty JSON array.
        idleUntil(() -> favorites.getChildCount() == 0);
        assertEquals("[]", MyApplication.getInstance().sharedPreferences.getString(MyConstants.key_fav, ""));
    }

    @Test
    public void recipeManagerKeepsEachFavoriteOnceRemovesByIdAndLoadsWhatItSaved() {
        RecipeManager manager = MyApplication.getInstance().recipeManager;
        RecipeModel recipe = RecipeModel.loadRecipeFromJsonString("{\"id\": 7, \"n\": \"Loaf\", \"a\": \"Ann\", \"ing\": [\"beef\"], \"nut\": [\"Fat > 2 g\"]}");
        manager.addToType(RecipeManager.Type.Fav, recipe);
        // A second model with the same id 7 but another name is added. The size of 1 shows
        // duplicates are detected by id, and the reloaded name "Loaf" shows the first copy is the
        // one kept.
        manager.addToType(RecipeManager.Type.Fav, RecipeModel.loadRecipeFromJsonString("{\"id\": 7, \"n\": \"Loaf again\", \"a\": \"Ann\"}"));
        assertEquals(1, manager.favRecipeList.size());
        manager.saveFavorites();

        // A new manager sees only what saveFavorites stored, so its contents prove the round trip,
        // including both arrays and the ">" inside the nutrient text.
        RecipeManager next = new RecipeManager();
        next.loadAllFavPlusNewRecipes();
        RecipeModel loaded = next.favRecipeList.get(0);
        assertEquals("Loaf", loaded.name);
        assertEquals(Collections.singletonList("beef"), Arrays.asList(loaded.ingredients));
        assertEquals(Collections.singletonList("Fat > 2 g"), Arrays.asList(loaded.nutrients));
        assertTrue(next.isRecipeInSaved(RecipeManager.Type.Fav, recipe));

        // The model passed here shares only the id 7 with the saved one, so removal matches by id.
        next.removeFromType(RecipeManager.Type.Fav, RecipeModel.loadRecipeFromJsonString("{\"id\": 7, \"n\": \"other\", \"a\": \"\"}"));
        assertFalse(next.isRecipeInSaved(RecipeManager.Type.Fav, recipe));
    }
}
