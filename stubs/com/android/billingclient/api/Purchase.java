// Stand-in for Play Billing (com.android.billingclient, 2.x/3.x API) Purchase: one purchase of a SKU. The
// stand-in makes one only when a test queued it (BillingClient.queuePurchaseForTest).
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {
    private final String sku;
    private final long purchaseTime;
    private final String purchaseToken;
    private final boolean autoRenewing;

    Purchase(String sku, long purchaseTime, String purchaseToken, boolean autoRenewing) {
        this.sku = sku;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        this.autoRenewing = autoRenewing;
    }

    public String getSku() {
        return sku;
    }

    /**
     * This is always PURCHASED here; the real Purchase can also report PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    /** A purchase is delivered once, before anyone could acknowledge it. */
    public boolean isAcknowledged() {
        return false;
    }

    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    /** What the synchronous BillingClient.queryPurchases answers. */
    public static final class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
