/*
 * Sells subscriptions through the Play Billing library. onCreate builds a BillingClient with this
 * activity as the purchase listener and connects it. A successful setup queries details for four
 * subscription SKUs, and showPrices writes each returned price into its row and wires the row to
 * launch the billing flow for that SKU. Results come back to onPurchasesUpdated, which sets
 * MainActivity2.purchased and purchaseOnResume for each purchased item and acknowledges it if it
 * is not yet acknowledged.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.files.browse.DebugLog;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.MyActivity;

import java.util.ArrayList;
import java.util.List;

public class Vip extends MyActivity implements PurchasesUpdatedListener {
    public BillingClient billingClient;

    @Override
    public int getLayoutId() {
        return R.layout.vip;
    }

    @Override
    public boolean keepsSystemBars() {
        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.setListener(this);
        // The billing library requires pending purchases to be enabled before build.
        builder.enablePendingPurchases();
        billingClient = builder.build();
        startConnection();
    }

    private void startConnection() {
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any other response code leaves the price texts empty and the rows without click
                // handlers.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    DebugLog.log("setupfinished");
                    querySubscriptions();

                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

    }

    /**
     * The query is asynchronous, so prices and click handlers appear only when the callback runs.
     * A null details list is skipped entirely.
     */
    public final void querySubscriptions() {
        List<String> skuList = new ArrayList<>();
        skuList.add("testmonth1");
        skuList.add("testmonth22");
        skuList.add("testmonth33");
        skuList.add("testmonth3daysfrial");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        params.setType(BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            //async task callback
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (skuDetailsList != null) {
                    showPrices(billingResult, skuDetailsList);
                }
            }
        });
    }

    public final void showPrices(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) && (skuDetailsList != null)) {
            // Each SkuDetails is captured as final by its row's listener, so a tap launches the
            // flow for that exact SKU. SKUs not among the four are logged and ignored.
            for (final SkuDetails skuDetails : skuDetailsList) {
                String sku = skuDetails.getSku();
                String price = skuDetails.getPrice();
                DebugLog.log("" + sku);
                // Mapping: testmonth1 goes to the one-month row, testmonth22 to the three-month
                // row, testmonth33 to the one-year row and testmonth3daysfrial to the trial row.
                if ("testmonth1".equals(sku)) {
                    ((TextView) findViewById(R.id.price_onemonth)).setText(price);
                    findViewById(R.id.onemonthlayout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder();
                            flowParams.setSkuDetails(skuDetails);
                            BillingFlowParams billingflowparams = flowParams.build();
                            billingClient.launchBillingFlow(Vip.this, billingflowparams);
                        }
                    });
                } else if ("testmonth22".equals(sku)) {
                    ((TextView) findViewById(R.id.price_3month)).setText(price);
                    findViewById(R.id.threemonthlayout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder();
                            flowParams.setSkuDetails(skuDetails);
                            BillingFlowParams billingflowparams = flowParams.build();
                            billingClient.launchBillingFlow(Vip.this, billingflowparams);
                        }
                    });
                } else if ("testmonth33".equals(sku)) {
                    ((TextView) findViewById(R.id.price_1year)).setText(price);
                    findViewById(R.id.oneyearlayout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder();
                            flowParams.setSkuDetails(skuDetails);
                            BillingFlowParams billingflowparams = flowParams.build();
                            billingClient.launchBillingFlow(Vip.this, billingflowparams);
                        }
                    });
                } else if ("testmonth3daysfrial".equals(sku)) {
                    // The trial row gets only a click handler; no price text is written for it.
                    findViewById(R.id.triallayout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder();
                            flowParams.setSkuDetails(skuDetails);
                            BillingFlowParams billingflowparams = flowParams.build();
                            billingClient.launchBillingFlow(Vip.this, billingflowparams);
                        }
                    });
                }
            }

        }
    }


    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        DebugLog.log("onPurchasesUpdated");
        // Non-OK results and null lists are ignored, so a cancelled flow changes nothing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }

    public void handlePurchase(Purchase purchase) {

        // Only PURCHASED sets the flags; a pending purchase is ignored here until a later update
        // reports it as purchased.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            DebugLog.log("sell");
            // The flags are static fields, so every screen that reads them sees the purchase
            // without a new billing query.
            MainActivity2.purchased = true;
            MainActivity2.purchaseOnResume = true;
            // Acknowledges only when needed, using the purchase token. The callback ignores the
            // result, so a failed acknowledgement is not retried here.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams.Builder acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken());
                billingClient.acknowledgePurchase(acknowledgePurchaseParams.build(), new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    }
                });
            }
        }
    }

}
