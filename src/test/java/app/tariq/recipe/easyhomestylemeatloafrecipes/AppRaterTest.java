/*
 * Tests the rating prompt by writing the launch count and the first-launch time straight into the
 * "apprater" preferences, then starting MainActivity and checking for a showing dialog. The key
 * strings here must match AppRater's private names. Across the cases, the prompt comes on the
 * seventh launch once two days have passed, and stops after "rate" or "never".
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import app.tariq.recipe.easyhomestylemeatloafrecipes.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AppRaterTest extends AppTest {
    /**
     * One day in milliseconds, kept long so the multiplication does not overflow.
     */
    static final long DAY = 24L * 60 * 60 * 1000;

    static SharedPreferences launchesSoFar(long launches, long daysAgo) {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
        // commit() writes synchronously, so the values are stored before the activity starts; the
        // first launch is set daysAgo days before now.
        prefs.edit().putLong("launch_count", launches).putLong("date_firstlaunch", System.currentTimeMillis() - daysAgo * DAY).commit();
        return prefs;
    }

    static AlertDialog rateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog still showing counts, so this returns null once the dialog is dismissed.
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    @Test
    public void asksOnTheSeventhLaunchAfterTwoDaysUntilNever() {
        // Six earlier launches, the first three days ago, make this start the seventh launch.
        launchesSoFar(6, 3);
        startMain();
        // The title is rate_title formatted with the app's name.
        assertEquals("Rate Recipe Book", RecipeDetailTest.text(rateDialog().getWindow().getDecorView(), R.id.alertTitle));
        // The negative button is "never".
        rateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> rateDialog() == null);
        startMain();
        assertNull(rateDialog());
    }

    @Test
    public void waitsForBothLaunchesAndDays() {
        // The sixth launch after 30 days is one launch short.
        launchesSoFar(5, 30);
        startMain();
        assertNull(rateDialog());
        // The twenty-first launch one day after the first is not enough days.
        SharedPreferences prefs = launchesSoFar(20, 1);
        startMain();
        assertNull(rateDialog());
        // 20 stored plus this launch: the counter advances even when no dialog is shown.
        assertEquals(21, prefs.getLong("launch_count", 0));
    }

    @Test
    public void rateOpensTheStorePageAndStopsAsking() {
        launchesSoFar(7, 2);
        MainActivity main = startMain();
        rateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> rateDialog() == null);
        // Rating opens the store page through a market: URI built from the package name.
        assertEquals("market://details?id=app.tariq.recipe.easyhomestylemeatloafrecipes", shadowOf(main).getNextStartedActivity().getDataString());
        startMain();
        assertNull(rateDialog());
    }
}
