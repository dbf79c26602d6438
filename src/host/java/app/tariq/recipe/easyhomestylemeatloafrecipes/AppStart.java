/*
 * Boots the app under Robolectric and reports on its first screen in a single test, start(). The
 * order matters: the recipe server is started and set as the proxy, and the image provider is
 * registered, before any activity exists. The launcher activity is then looked up through the
 * package manager and built. The main looper is pumped for about three seconds so posted work and
 * loaded images reach the views. After that, the test reads the toolbar, the category grid and the
 * banner from the view tree and renders the window into a PNG.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.PicassoProvider;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import recipeserver.RecipeServer;

/**
 * Starts the app under Robolectric, its host here, as Android would: the recipe server stand-in
 * and the manifest's PicassoProvider (which Robolectric does not create), then MyApplication and
 * the manifest's launcher activity. It prints what the screen shows and writes target/app-start.png.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server and the provider are set up before the activity is built, so they are already
        // in place while the activity runs its setup.
        RecipeServer.useAsProxy(RecipeServer.start(0, Paths.get("stubs/recipe-server")));
        Robolectric.setupContentProvider(PicassoProvider.class);

        Context app = RuntimeEnvironment.getApplication();
        // Asking the package manager for the launch intent means the test follows whichever
        // activity the manifest marks as launcher rather than a fixed class; its component's class
        // name is then loaded by reflection.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() drives the activity through create, start and resume to a visible state; the
        // cast assumes the launcher is an AppCompatActivity.
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        // Three seconds of wall-clock time, spent pumping the main looper so that work posted
        // during startup, images included, has landed before anything is read.
        waitForTheScreen(3000);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Toolbar title: " + toolbar.getTitle());
        System.out.println("Drawer toggle: " + (toolbar.getNavigationIcon() != null ? toolbar.getNavigationContentDescription() : "none"));
        // The list is looked up inside container_body, so the one found belongs to the fragment
        // shown there and not to another part of the window.
        RecyclerView categories = activity.findViewById(R.id.container_body).findViewById(R.id.recycler_view);
        // Only the child views that are currently laid out are printed, not every item the adapter
        // holds.
        for (int i = 0; i < categories.getChildCount(); i++) {
            View item = categories.getChildAt(i);
            System.out.println("Category: " + ((TextView) item.findViewById(R.id.title_text_view)).getText()
                    + " (" + ((TextView) item.findViewById(R.id.totalRecipesTextView)).getText() + " recipes)");
        }
        ViewGroup banner = activity.findViewById(R.id.bannerLayout);
        // Only the banner layout's first child counts, and only when it is an AdView; an empty
        // layout or any other view prints "none".
        System.out.println("Banner: " + (banner.getChildCount() > 0 && banner.getChildAt(0) instanceof AdView
                ? "ads stand-in, unit " + ((AdView) banner.getChildAt(0)).getAdUnitId() : "none"));

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size; with the mdpi qualifier one dp is one pixel, so
        // the screen is 360 by 640 pixels, and a zero size would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist.
        try (OutputStream out = new FileOutputStream("target/app-start.png")) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/app-start.png");
    }

    /** Runs the main thread's work, images arriving from the server among it, for a while. */
    private static void waitForTheScreen(long millis) throws InterruptedException {
        // A wall-clock deadline: with 3000 ms and 50 ms sleeps the loop makes roughly 60 passes.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // idle() runs every task already due on the main looper, and the sleep that follows
            // gives background threads time to post their results for the next pass.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
