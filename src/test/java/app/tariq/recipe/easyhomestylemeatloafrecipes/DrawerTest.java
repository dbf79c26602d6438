/*
 * Taps drawer rows in MainActivity and checks where each one leads. The checks cover which
 * fragment fills container_body and the title that goes with it, the settings screen's version and
 * contact mail, the premium activity, and the store links for rating and suggested apps. They
 * include the fallback to the store's web page when nothing handles a market: link. They end with
 * the invite screen's share text.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import app.tariq.recipe.easyhomestylemeatloafrecipes.activity.CategoriesFragment;
import app.tariq.recipe.easyhomestylemeatloafrecipes.activity.InviteFriendsActivity;
import app.tariq.recipe.easyhomestylemeatloafrecipes.activity.MainActivity;
import app.tariq.recipe.easyhomestylemeatloafrecipes.activity.PremiumActivity;
import app.tariq.recipe.easyhomestylemeatloafrecipes.activity.SettingsFragment;

import org.junit.Test;

public class DrawerTest extends AppTest {

    /**
     * Asserts that the intent is a chooser and returns the intent wrapped inside it.
     */
    static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static String body(MainActivity main) {
        // The simple class name of whichever fragment currently fills container_body.
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body).getClass().getSimpleName();
    }

    @Test
    public void drawerOpensEachScreenAndBackReturnsHome() {
        MainActivity main = startMain();
        // Main-list position 1 is favorites.
        FavoritesTest.tapDrawerItem(main, R.id.mainDrawerList, 1);
        assertEquals("RecipeListFragment Favorites", body(main) + " " + main.getSupportActionBar().getTitle());
        // Back returns to the categories screen; the main thread is pumped until the swap is done.
        main.onBackPressed();
        idleUntil(() -> body(main).equals(CategoriesFragment.class.getSimpleName()));
        assertEquals("Recipe Book", main.getSupportActionBar().getTitle());

        FavoritesTest.tapDrawerItem(main, R.id.mainDrawerList, 3);
        assertEquals("SettingsFragment Settings", body(main) + " " + main.getSupportActionBar().getTitle());
        assertEquals("Version: 14.52", RecipeDetailTest.text(main, R.id.versionTextView));
        main.findViewById(R.id.contactTextView).performClick();
        Intent mail = chosen(shadowOf(main).getNextStartedActivity());
        assertEquals("mailto:recipes.dev@mail.example", mail.getDataString());

        FavoritesTest.tapDrawerItem(main, R.id.mainDrawerList, 4);
        // Premium opens its own activity, so the settings fragment stays in the body.
        assertEquals(PremiumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(SettingsFragment.class.getSimpleName(), body(main));
        FavoritesTest.tapDrawerItem(main, R.id.mainDrawerList, 0);
        assertEquals("CategoriesFragment Recipe Book", body(main) + " " + main.getSupportActionBar().getTitle());
    }

    @Test
    public void rateInviteAndSuggestedAppsOpenTheirPages() {
        MainActivity main = startMain();
        FavoritesTest.tapDrawerItem(main, R.id.supportDrawerList, 0);
        assertEquals("market://details?id=app.tariq.recipe.easyhomestylemeatloafrecipes", shadowOf(main).getNextStartedActivity().getDataString());

        FavoritesTest.tapDrawerItem(main, R.id.suggestedAppsDrawerList, 1);
        assertEquals("market://details?id=app.example.recipes.cakes", shadowOf(main).getNextStartedActivity().getDataString());

        // where nothing handles market:// the store's web page opens
        shadowOf(main.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        String web = "https://play.google.com/store/apps/details?id=app.tariq.recipe.easyhomestylemeatloafrecipes";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        FavoritesTest.tapDrawerItem(main, R.id.supportDrawerList, 0);
        assertEquals(web, shadowOf(main).getNextStartedActivity().getDataString());
        // Turned off again so the later taps are not checked against resolvers.
        shadowOf(main.getApplication()).checkActivities(false);

        FavoritesTest.tapDrawerItem(main, R.id.supportDrawerList, 1);
        Intent invite = shadowOf(main).getNextStartedActivity();
        // The started invite intent is used to open the invite screen directly.
        InviteFriendsActivity friends = open(InviteFriendsActivity.class, invite);
        friends.findViewById(R.id.inviteButton).performClick();
        Intent share = chosen(shadowOf(friends).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with a newline followed by the app's store web link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttps://play.google.com/store/apps/details?id=app.tariq.recipe.easyhomestylemeatloafrecipes"));
    }
}
