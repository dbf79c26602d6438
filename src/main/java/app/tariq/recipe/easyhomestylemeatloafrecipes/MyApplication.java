/*
 * Sets up process-wide state when the application starts and hands it out through a static
 * instance: preferences, the recipe and shopping-list managers, a shared Volley request queue,
 * billing and ads. onCreate builds the managers and then creates and initializes a
 * BillingProcessor that reports back to this class as its handler. When billing is ready,
 * onBillingInitialized requests the monthly and yearly subscription listings asynchronously, so
 * those public fields stay null until the responses arrive. A purchase is broadcast through
 * NotificationCenter, and the request queue is created on first use and then shared by every
 * addToRequestQueue call.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import app.tariq.recipe.easyhomestylemeatloafrecipes.model.RecipeManager;
import app.tariq.recipe.easyhomestylemeatloafrecipes.model.ShoppingListManager;
import app.tariq.recipe.easyhomestylemeatloafrecipes.utils.NotificationCenter;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.SkuDetails;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.List;

public class MyApplication extends Application implements BillingProcessor.IBillingHandler
{
    // used to get the tag for logging
    public static final String TAG = "Billing_MyApplication";

    /**
     * Set in onCreate, so getInstance returns null if it is called before the application has been
     * created.
     */
    private static MyApplication mInstance;

    /**
     * Stays null until getRequestQueue first runs; cancelPendingRequests checks for that case.
     */
    private RequestQueue mRequestQueue;

    /**
     * Remains null if an earlier step in onCreate throws, which is why isSubscribed and subscribe
     * test it before use.
     */
    private BillingProcessor billingProcessor;

    public RecipeManager recipeManager;
    public ShoppingListManager shoppingListManager;
    public SharedPreferences sharedPreferences;

    /**
     * Each holds the first listing returned once billing initializes, and stays null until then or
     * when the response list is null or empty.
     */
    public SkuDetails monthlySubsDetails;
    public SkuDetails yearlySubsDetails;
    private boolean isSubsUpdateSupported = false;


    public void onCreate() {
        super.onCreate();

        // An exception from any step here skips the remaining steps and is only printed, so
        // application creation still completes.
        try {
            this.mInstance = this;

            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

            recipeManager = new RecipeManager();
            recipeManager.initializeAllCategories();
            recipeManager.loadAllFavPlusNewRecipes();
            shoppingListManager = new ShoppingListManager();
            shoppingListManager.loadShoppingList();

            // Passing this class as the handler routes onBillingInitialized, onProductPurchased
            // and the error callbacks back here after initialize().
            billingProcessor = BillingProcessor.newBillingProcessor(this,
                    MyConstants.my_app_base64_string, this);
            billingProcessor.initialize();

            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The lock only covers reading the static field.
     */
    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /**
     * Uses the application context, so the shared queue does not keep any activity alive.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    /**
     * For example, a null or empty tag becomes "Billing_MyApplication", so
     * cancelPendingRequests(TAG) also cancels those requests.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Does nothing when no request has ever been queued, because the queue has not been created
     * yet.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }


    @Override
    public void onBillingInitialized() {
        // Cached so that getIsSubsUpdateSupported can answer without calling the billing library
        // again.
        isSubsUpdateSupported = billingProcessor.isSubscriptionUpdateSupported();

        // The monthly and yearly requests run independently and may finish in either order, and
        // each keeps only the first element of its result.
        billingProcessor.getSubscriptionListingDetailsAsync(MyConstants.MONTHLY_SUB_ID, new BillingProcessor.ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> products) {
                if (products != null && !products.isEmpty()) {
                    monthlySubsDetails = products.get(0);
                }
            }

            @Override
            public void onSkuDetailsError(String error) {
                // Only monthly listing errors are logged; the yearly listener below leaves its
                // error callback empty.
                Log.e(TAG, "Billing onSkuDetailsError: " + error);
            }
        });

        billingProcessor.getSubscriptionListingDetailsAsync(MyConstants.YEARLY_SUB_ID, new BillingProcessor.ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> products) {
                if (products != null && !products.isEmpty()) {
                    yearlySubsDetails = products.get(0);
                }
            }

            @Override
            public void onSkuDetailsError(String error) {
            }
        });
    }

    public boolean getIsSubsUpdateSupported(){
        return isSubsUpdateSupported;
    }

    @Override
    public void onProductPurchased(String productId, PurchaseInfo details) {
        // Posted for every product ID, so observers cannot tell which subscription was bought from
        // this notification alone.
        NotificationCenter.defaultCenter().postNotification(MyConstants.PURCHASE_SUCCESS_NOTIFICATION);
    }

    @Override
    public void onPurchaseHistoryRestored() {
        Log.e(TAG, "onPurchaseHistoryRestored called");
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    /**
     * True when either the yearly or the monthly subscription is active, and false when billing
     * was never created.
     */
    public boolean isSubscribed() {
        return (billingProcessor != null
                && (billingProcessor.isSubscribed(MyConstants.YEARLY_SUB_ID)
                || billingProcessor.isSubscribed(MyConstants.MONTHLY_SUB_ID)));
    }

    /**
     * Returns false without starting a purchase flow when billing is missing; otherwise returns
     * whatever the library's subscribe call reports.
     */
    public boolean subscribe(Activity activity, String productId) {
        if (billingProcessor != null) {
            return billingProcessor.subscribe(activity, productId);
        }
        return false;
    }
}
