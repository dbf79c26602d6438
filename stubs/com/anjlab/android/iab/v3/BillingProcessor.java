// Billing service stand-in: no store is reached, so no subscription details are found, nothing is
// subscribed and a subscribe buys nothing.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public class BillingProcessor {
    public interface IBillingHandler {
        void onProductPurchased(String productId, PurchaseInfo details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    public interface ISkuDetailsResponseListener {
        void onSkuDetailsResponse(List<SkuDetails> products);

        void onSkuDetailsError(String error);
    }

    private final IBillingHandler handler;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
    }

    public static BillingProcessor newBillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        return new BillingProcessor(context, licenseKey, handler);
    }

    public void initialize() {
        // This calls the handler at once, inside initialize. The library calls
        // onBillingInitialized only after its connection to the Play billing service is set up.
        handler.onBillingInitialized();
    }

    public boolean isSubscriptionUpdateSupported() {
        return false;
    }

    public void getSubscriptionListingDetailsAsync(String productId, ISkuDetailsResponseListener listener) {
        listener.onSkuDetailsError("billing unavailable: no store");
    }

    public boolean isSubscribed(String productId) {
        return false;
    }

    public boolean subscribe(Activity activity, String productId) {
        return false;
    }
}
