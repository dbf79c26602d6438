/*
 * Shows the timeout alert or the connection alert, each with a title and message from resources.
 * Both go through showAlert: "try again" runs the caller's listener, and cancel, having no
 * listener, only dismisses the dialog.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes.utils;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.tariq.recipe.easyhomestylemeatloafrecipes.R;

public class Alerts {

    public static void timeoutErrorAlert(Activity activity, DialogInterface.OnClickListener onClickTryAgain) {
        showAlert(activity, R.string.timeout_error_title, R.string.timeout_error_message, onClickTryAgain);
    }

    public static void internetConnectionErrorAlert(Activity activity, DialogInterface.OnClickListener onClickTryAgain) {
        showAlert(activity, R.string.connection_error_title, R.string.connection_error_message, onClickTryAgain);
    }

    /**
     * title and message are string resource ids, not text; a null onClickTryAgain makes "try
     * again" just dismiss the dialog as well.
     */
    private static void showAlert(Activity activity, int title, int message, DialogInterface.OnClickListener onClickTryAgain) {
        new AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.try_again, onClickTryAgain)
                .setNegativeButton(android.R.string.cancel, null)
                .create().show();
    }
}
