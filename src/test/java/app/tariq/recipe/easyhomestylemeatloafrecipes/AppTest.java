/*
 * The base class for the app's Robolectric tests. Before each test it starts the recipe server
 * once and reuses it, sets the server as the proxy and registers the image provider. It also
 * resets NotificationCenter so no functions registered by an earlier test remain. Helpers start
 * activities, swap billing for one that always reports a subscription, and pump the main looper
 * until a condition holds. Others read the texts shown in a list.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.tariq.recipe.easyhomestylemeatloafrecipes.activity.MainActivity;
import app.tariq.recipe.easyhomestylemeatloafrecipes.utils.NotificationCenter;

import com.anjlab.android.iab.v3.BillingProcessor;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import recipeserver.RecipeServer;

/** What every test of the app needs: the host's part of the start, and ways to wait and look. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Started by the first test that runs and reused by every later test.
     */
    protected static HttpServer server;

    @Before
    public void startHost() throws Exception {
        if (server == null)
            server = RecipeServer.start(0, Paths.get("stubs/recipe-server"));
        // The proxy is set again before each test, whether or not the server was just started.
        RecipeServer.useAsProxy(server);
        Robolectric.setupContentProvider(PicassoProvider.class);
        // a new process each test: no functions left behind by an earlier test's screens
        setField(NotificationCenter.class, null, "defaultCenter", null);
    }

    /**
     * The field is made accessible even if private; a null owner sets a static field.
     */
    protected static void setField(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** Makes billing answer subscribed: only tests may do this. */
    protected static void subscribe() throws Exception {
        MyApplication app = MyApplication.getInstance();
        // The field is replaced with an anonymous subclass whose isSubscribed returns true for any
        // product id.
        setField(MyApplication.class, app, "billingProcessor", new BillingProcessor(app, MyConstants.my_app_base64_string, app) {
            @Override
            public boolean isSubscribed(String productId) {
                return true;
            }
        });
    }

    protected static MainActivity startMain() {
        // setup() runs the activity through its lifecycle until it is resumed and visible.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets time pass on the main thread until the condition holds; other threads' work lands there. */
    protected static void idleUntil(BooleanSupplier condition) {
        // A 15-second wall-clock limit; going past it fails the test with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idleFor moves the looper's clock forward 10 ms, running delayed posts that come due,
            // while the real sleep gives other threads time to deliver their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs whatever was queued by the time the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent nextStarted(Activity activity) {
        // A one-element array holds the result, since the lambda may only capture effectively
        // final locals.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** The texts of the view with this id in each item the list shows. */
    protected static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            // Items with no view of this id are skipped, so the result can be shorter than the
            // number of child views.
            if (view != null)
                texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    protected static View lastChild(ViewGroup group) {
        // For an empty group the index is -1, and getChildAt returns null.
        return group.getChildAt(group.getChildCount() - 1);
    }
}
