// Stand-in for Play Billing (com.android.billingclient, 2.x/3.x API) BillingClient. It answers as
// for a user who has paid nothing: setup succeeds, queryPurchases finds only what a test's queued purchase bought, only the
// products a test registered have details, and a purchase flow ends cancelled unless a test queued
// a purchase of that product. Callbacks come on the main looper, as from the real client.
// The *ForTest hooks are for tests only; nothing in src/main calls them.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class BillingClient {
    private static final List<SkuDetails> registeredProducts = new ArrayList<>();
    private static final List<String> queuedPurchases = new ArrayList<>();
    private static final List<Purchase> deliveredPurchases = new ArrayList<>();
    private static int purchaseCount;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test hook: makes querySkuDetailsAsync know a product of this type and display price. */
    public static synchronized void registerProductForTest(String sku, String skuType, String price) {
        registeredProducts.add(new SkuDetails(sku, skuType, price));
    }

    /** Test hook: the next purchase flow for this product ends in a purchase instead of a cancel. */
    public static synchronized void queuePurchaseForTest(String sku) {
        queuedPurchases.add(sku);
    }

    /** Test hook: forgets registered products and queued purchases. */
    public static synchronized void resetForTest() {
        registeredProducts.clear();
        queuedPurchases.clear();
        deliveredPurchases.clear();
    }

    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    /** Only the purchases that a test's queued purchase delivered. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (BillingClient.class) {
            return new Purchase.PurchasesResult(new ArrayList<>(deliveredPurchases));
        }
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (SkuDetails details : registeredProducts) {
                if (params.skus.contains(details.getSku()) && details.getType().equals(params.type)) {
                    found.add(details);
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String sku = params.skuDetails.getSku();
        final boolean bought;
        final String token;
        synchronized (BillingClient.class) {
            bought = queuedPurchases.remove(sku);
            token = "purchase-token-" + (++purchaseCount);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bought) {
                    List<Purchase> purchases = new ArrayList<>();
                    Purchase purchase = new Purchase(sku, System.currentTimeMillis(), token, true);
                    synchronized (BillingClient.class) {
                        deliveredPurchases.add(purchase);
                    }
                    purchases.add(purchase);
                    purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
                } else {
                    purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    /**
     * Only SUBS exists here; the real SkuType also has INAPP.
     */
    public @interface SkuType {
        String SUBS = "subs";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * The real build() throws unless a listener was set and enablePendingPurchases() was
         * called. This stub checks neither.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
