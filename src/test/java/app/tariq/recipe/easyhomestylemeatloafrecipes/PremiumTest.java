/*
 * Checks the free limit and the subscription flow. A category of 150 recipes shows 100 rows plus a
 * premium button until the app counts as subscribed. The premium screen passes the monthly and
 * yearly product ids to billing and closes on a purchase. Subscribed users get the whole list and
 * search with no alert and no banner; the last test covers NotificationCenter registration,
 * posting and removal.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.tariq.recipe.easyhomestylemeatloafrecipes.activity.MainActivity;
import app.tariq.recipe.easyhomestylemeatloafrecipes.activity.PremiumActivity;
import app.tariq.recipe.easyhomestylemeatloafrecipes.activity.RecipeListActivity;
import app.tariq.recipe.easyhomestylemeatloafrecipes.model.CategoryModel;
import app.tariq.recipe.easyhomestylemeatloafrecipes.model.RecipeModel;
import app.tariq.recipe.easyhomestylemeatloafrecipes.utils.NotificationCenter;

import com.anjlab.android.iab.v3.BillingProcessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PremiumTest extends AppTest {

    /** A category of 150 recipes, opened as a category tap opens it. */
    static RecipeListActivity openLargeCategory() {
        // The category is built in memory and set as current on the recipe manager, and the list
        // activity opened with a plain intent shows it.
        CategoryModel category = new CategoryModel();
        category.cat_name = "Large";
        category.recipes = new ArrayList<>();
        // Ids run 1 to 150 and names "Loaf 1" to "Loaf 150", so position p holds id p + 1.
        for (int id = 1; id <= 150; id++)
            category.recipes.add(RecipeModel.loadRecipeFromJsonString("{\"id\": " + id + ", \"n\": \"Loaf " + id + "\", \"a\": \"\"}"));
        MyApplication.getInstance().recipeManager.setCurrentCategory(category);
        return open(RecipeListActivity.class, new Intent(MyApplication.getInstance(), RecipeListActivity.class));
    }

    static RecyclerView.Adapter<?> adapter(RecipeListActivity recipes) {
        return list(recipes, R.id.recycler_view).getAdapter();
    }

    @Test
    public void premiumAsksBillingWhichLeavesItUnpaidAndAPurchaseClosesItAndUnlocksTheList() throws Exception {
        RecipeListActivity recipes = openLargeCategory();
        // 100 free recipes plus one row for the premium button gives 101 items out of 150.
        assertEquals(100 + 1, adapter(recipes).getItemCount());
        MyApplication app = MyApplication.getInstance();
        List<String> asked = new ArrayList<>();
        // Swaps the app's billing processor for a subclass that records each requested product id
        // and then calls the real subscribe, so the mapping from button to product can be checked.
        setField(MyApplication.class, app, "billingProcessor", new BillingProcessor(app, MyConstants.my_app_base64_string, app) {
            @Override
            public boolean subscribe(Activity activity, String productId) {
                asked.add(productId);
                return super.subscribe(activity, productId);
            }
        });
        PremiumActivity premium = open(PremiumActivity.class, new Intent(recipes, PremiumActivity.class));
        premium.findViewById(R.id.monthButton).performClick();
        premium.findViewById(R.id.yearButton).performClick();
        // Month then year must reach billing in that order, and asking alone leaves the app
        // unsubscribed and the premium screen open.
        assertEquals(Arrays.asList(MyConstants.MONTHLY_SUB_ID, MyConstants.YEARLY_SUB_ID), asked);
        assertFalse(app.isSubscribed());
        assertFalse(premium.isFinishing());

        subscribe();
        // The purchase callback with the monthly id closes the premium screen, and the open list
        // grows from 101 items to all 150.
        MyApplication.getInstance().onProductPurchased(MyConstants.MONTHLY_SUB_ID, null);
        assertTrue(premium.isFinishing());
        idleUntil(() -> adapter(recipes).getItemCount() == 150);

        // A second premium screen is closed with its close button, with no purchase involved.
        PremiumActivity again = open(PremiumActivity.class, new Intent(recipes, PremiumActivity.class));
        again.findViewById(R.id.close_button).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void freeListStopsAtOneHundredWithThePremiumButtonLast() {
        RecipeListActivity recipes = openLargeCategory();
        RecyclerView list = list(recipes, R.id.recycler_view);
        // Position 100 lies past the first screen, so the list is scrolled and the wait lasts
        // until that row's view holder exists.
        list.scrollToPosition(100);
        idleUntil(() -> list.findViewHolderForAdapterPosition(100) != null);
        // The 101st row holds the premium button as its first child, and row 99 shows "Loaf 100",
        // the last free recipe.
        ViewGroup last = (ViewGroup) list.findViewHolderForAdapterPosition(100).itemView;
        assertEquals("Go premium for more recipes", ((Button) last.getChildAt(0)).getText());
        assertEquals("Loaf 100", RecipeDetailTest.text(list.findViewHolderForAdapterPosition(99).itemView, R.id.title_text_view));
    }

    @Test
    public void subscribedShowsEveryRecipeNoButtonNoBannerAndSearchesWithoutTheAlert() throws Exception {
        subscribe();
        RecipeListActivity recipes = openLargeCategory();
        assertEquals(150, adapter(recipes).getItemCount());

        Toolbar toolbar = recipes.findViewById(R.id.topbar);
        toolbar.getMenu().findItem(R.id.action_search).expandActionView();
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("Loaf 15", true);
        // The query "Loaf 15" matches only "Loaf 15" and "Loaf 150", so a count of 2 also shows
        // that no premium row is appended for subscribers.
        idleUntil(() -> adapter(recipes).getItemCount() == 2);
        // No dialog at all means the search warning that free users get was skipped.
        assertEquals(null, ShadowDialog.getLatestDialog());

        MainActivity main = startMain();
        // The banner layout on the main screen stays empty for subscribers.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.bannerLayout)).getChildCount());
    }

    @Test
    public void notificationCenterRunsEachFunctionOnceUntilItIsRemoved() {
        NotificationCenter center = NotificationCenter.defaultCenter();
        // The counters live in an array because lambdas can only capture effectively final locals;
        // the array reference stays fixed while its slots change.
        int[] runs = new int[2];
        Runnable first = () -> runs[0]++;
        Runnable other = () -> runs[1]++;
        center.addFucntionForNotification("A", first);
        // Registering the same Runnable twice for "A" still runs it once per post, and "B"'s
        // function is not touched.
        center.addFucntionForNotification("A", first);
        center.addFucntionForNotification("B", other);
        center.postNotification("A");
        assertEquals(1, runs[0]);
        assertEquals(0, runs[1]);
        center.removeFucntionForNotification("A", first);
        center.postNotification("A");
        // After removal "A" has no function and "C" was never registered, so neither post runs
        // anything or throws.
        center.postNotification("C");
        assertEquals(1, runs[0]);
    }
}
