/*
 * Counts app launches and records the time of the first one in the "apprater" preferences. It asks
 * for a rating once both the launch count and the days since the first launch reach their
 * thresholds. "Rate now" and "never" each set a flag that stops all later counting and asking.
 * "Later" sets nothing, so the dialog comes back on every launch after that, as long as both
 * thresholds still hold.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import app.tariq.recipe.easyhomestylemeatloafrecipes.MyConstants;
import app.tariq.recipe.easyhomestylemeatloafrecipes.R;
import app.tariq.recipe.easyhomestylemeatloafrecipes.activity.MainActivity;

public class AppRater {

    private static final String PREFS_NAME = "apprater";
    private static final String KEY_DONT_SHOW_AGAIN = "dontshowagain";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_DATE_FIRST_LAUNCH = "date_firstlaunch";

    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        // Once the flag is set, the method returns before counting, so the stored count stops
        // growing.
        if (prefs.getBoolean(KEY_DONT_SHOW_AGAIN, false))
            return;

        SharedPreferences.Editor editor = prefs.edit();

        // Each call counts as one launch: a stored 6 becomes 7 here.
        long launchCount = prefs.getLong(KEY_LAUNCH_COUNT, 0) + 1;
        editor.putLong(KEY_LAUNCH_COUNT, launchCount);

        long dateFirstLaunch = prefs.getLong(KEY_DATE_FIRST_LAUNCH, 0);
        // 0 means no first launch is recorded yet, so this launch becomes the first.
        if (dateFirstLaunch == 0) {
            dateFirstLaunch = System.currentTimeMillis();
            editor.putLong(KEY_DATE_FIRST_LAUNCH, dateFirstLaunch);
        }
        // apply() writes in the background; the values are visible in prefs at once even though
        // the disk write may still be pending.
        editor.apply();

        if (launchCount >= MyConstants.LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= dateFirstLaunch + MyConstants.DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            showRateDialog(context, editor);
        }
    }

    /**
     * The editor from app_launched is reused, so a button press writes only the "don't show again"
     * flag.
     */
    private static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.rate_title, context.getString(R.string.app_name)))
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean(KEY_DONT_SHOW_AGAIN, true).apply();
                        ((MainActivity) context).showAppStoreAppWithPackage(context.getPackageName());
                    }
                })
                .setNeutralButton(R.string.rate_later, null)
                .setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean(KEY_DONT_SHOW_AGAIN, true).apply();
                    }
                })
                .create().show();
    }
}
