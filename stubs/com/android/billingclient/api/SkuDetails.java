// Stand-in for Play Billing (com.android.billingclient, 2.x/3.x API) SkuDetails: a product (SKU) with its type
// and display price. Only products a test registered exist (BillingClient.registerProductForTest).
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;
    private final String type;
    private final String price;

    SkuDetails(String sku, String type, String price) {
        this.sku = sku;
        this.type = type;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    String getType() {
        return type;
    }
}
