// Stand-in for Play Billing (com.android.billingclient, 2.x/3.x API) PurchasesUpdatedListener: hears the
// outcome of a purchase flow.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
