/*
 * Static helpers for the screens. One puts a banner ad into a layout. Another captures a view's
 * on-screen position and size into a Bundle, and two more derive the scale and translation between
 * two such Bundles, keyed by the MyConstants view_x/view_y/view_w/view_h names. The rest read the
 * action bar height and the orientation, and load an asset file as text.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import app.tariq.recipe.easyhomestylemeatloafrecipes.MyApplication;
import app.tariq.recipe.easyhomestylemeatloafrecipes.MyConstants;
import app.tariq.recipe.easyhomestylemeatloafrecipes.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyTools {
    private static final String TAG = "MyTools";

    public static void showAdmobBannerInlayout(Activity activity, RelativeLayout layout) {
        // Each call builds a new AdView; the removeAllViews below keeps only this one in the
        // layout.
        AdView adView = new AdView(activity);
        adView.setAdUnitId(activity.getString(R.string.admob_banner_id));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // one banner at a time: the screen calls this again on every resume
        layout.removeAllViews();
        layout.addView(adView, params);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static Bundle captureViewLocation(View view) {
        int[] location = new int[2];
        // getLocationOnScreen fills the array with the x and y of the view's top-left corner in
        // screen pixels.
        view.getLocationOnScreen(location);
        Bundle bundle = new Bundle();
        bundle.putInt(MyConstants.view_x, location[0]);
        bundle.putInt(MyConstants.view_y, location[1]);
        bundle.putInt(MyConstants.view_w, view.getWidth());
        bundle.putInt(MyConstants.view_h, view.getHeight());
        return bundle;
    }

    public static float scaleDelta(Bundle startValues, Bundle endValues, String propertyName) {
        int startValue = startValues.getInt(propertyName);
        int endValue = endValues.getInt(propertyName);
        // The int is cast to float before dividing, so the division is floating point: a start
        // width of 100 and an end width of 400 give 0.25; an end of 0 gives Infinity, or NaN when
        // the start is 0 too, instead of throwing.
        return (float) startValue / endValue;
    }

    public static int translationDelta(Bundle startValues, Bundle endValues, String propertyName) {
        int startValue = startValues.getInt(propertyName);
        int endValue = endValues.getInt(propertyName);
        // Start minus end: a start x of 40 and an end x of 100 give -60.
        return startValue - endValue;
    }

    public static int getActionBarHeight(Context context) {
        TypedValue typedValue = new TypedValue();
        // The theme's actionBarSize is resolved through references and converted to pixels for the
        // current display; a theme without it gives 0.
        if (context.getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true))
            return TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
        return 0;
    }

    public static boolean isPotrait(Context context) {
        // Only ORIENTATION_PORTRAIT counts; landscape and undefined both return false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Returns the whole asset as text, or null when it cannot be read, a missing file included, so
     * callers must check for null.
     */
    public static String loadJsonStringFromAssetFile(String path) {
        try (InputStream inputStream = MyApplication.getInstance().getAssets().open(path)) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1)
                outputStream.write(buffer, 0, read);
            // The bytes are decoded only after all have been read, so a multibyte UTF-8 character
            // split across two 8192-byte reads still decodes correctly.
            return outputStream.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "cannot read asset " + path, e);
            return null;
        }
    }
}
