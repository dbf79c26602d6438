/*
 * Robolectric tests of when the home screen and the recipe list prepare an interstitial. Taps on
 * list rows raise a count, and leaving a screen and coming back makes it check that count. The
 * test either finds an ad loaded or finds the ad cleared and the count reset. A subscribed user
 * gets neither. The tests read the activities' package-private fields, so they sit in the
 * activities' package.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.recyclerview.widget.RecyclerView;

import app.tariq.recipe.easyhomestylemeatloafrecipes.AppTest;
import app.tariq.recipe.easyhomestylemeatloafrecipes.MyApplication;
import app.tariq.recipe.easyhomestylemeatloafrecipes.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** In the activities' package: it looks at the interstitial each screen holds. */
public class InterstitialTest extends AppTest {

    /**
     * Takes a screen through pause, stop, restart and resume, as when the user leaves it and comes
     * back.
     */
    static <T extends android.app.Activity> void leaveAndReturn(ActivityController<T> screen) {
        screen.pause().stop().restart().resume();
        idleUntil(() -> true);
    }

    @Test
    public void homeShowsOneOnceTwoTapsAreCountedAndResets() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        leaveAndReturn(home);
        // With no taps yet, returning loads nothing.
        assertNull(main.mInterstitialAd);

        ((RecyclerView) main.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        nextStarted(main);
        // A single tap leaves the counter at 2, so the home count already stood at 1 before the
        // tap.
        assertEquals(2, main.counterForInterstitial);
        leaveAndReturn(home);
        // At 2, the return loads an ad.
        assertNotNull(main.mInterstitialAd);
        leaveAndReturn(home);
        // The next return sets the counter back to 0 and drops the ad.
        assertEquals(0, main.counterForInterstitial);
        assertNull(main.mInterstitialAd);
    }

    @Test
    public void recipeListShowsOneAfterThreeRecipeTaps() {
        // This must run before setup, because the list screen shows the current category. Category
        // 0 holds three recipes, enough rows for taps 0 to 2.
        MyApplication.getInstance().recipeManager.setCurrentCategory(0);
        ActivityController<RecipeListActivity> screen = Robolectric.buildActivity(RecipeListActivity.class).setup();
        RecipeListActivity recipes = screen.get();
        RecyclerView list = recipes.findViewById(R.id.recycler_view);
        for (int tap = 0; tap < 3; tap++) {
            list.getChildAt(tap).performClick();
            nextStarted(recipes);
            leaveAndReturn(screen);
        }
        // The recipe list keeps its count in shared preferences under this key, not in a field.
        assertEquals(3, MyApplication.getInstance().sharedPreferences.getInt("RecipeListClickCounter", 0));
        assertNotNull(recipes.mInterstitialAd);
        leaveAndReturn(screen);
        assertEquals(0, MyApplication.getInstance().sharedPreferences.getInt("RecipeListClickCounter", 0));
        assertNull(recipes.mInterstitialAd);
    }

    @Test
    public void noneWhenSubscribed() throws Exception {
        subscribe();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // 5 is above the 2 that triggers the home ad. Even so, two returns neither load one nor
        // reset the count, so a subscription skips the whole check.
        home.get().counterForInterstitial = 5;
        leaveAndReturn(home);
        leaveAndReturn(home);
        assertNull(home.get().mInterstitialAd);
        assertEquals(5, home.get().counterForInterstitial);
    }
}
