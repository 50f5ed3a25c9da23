/*
 * Connects to Google Play Billing, loads product details, starts purchase flows and turns
 * completed purchases into hints or ad removal. The constructor opens the connection; once it is
 * ready, product details are loaded into a shared map and purchase history is checked for ad
 * removal. purchaseProduct looks up a product by index and launches the flow. Results arrive in
 * onPurchasesUpdated, then handlePurchase acknowledges and consumes the purchase, and
 * grantPurchase adds hints to HintStorage, records ad removal in the "SETTINGS" preferences and
 * notifies the activity through TimerListener.
 */
package com.dralavia.fenratec.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dralavia.fenratec.R;

import game.support.HintStorage;
import game.support.HintType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.fenratec.core.TimerListener;
import com.google.common.collect.ImmutableList;

/**
 * Registered as the billing client's purchase listener, so every purchase result for the current
 * client reaches onPurchasesUpdated.
 */
public class PurchaseManager implements PurchasesUpdatedListener {
    /**
     * Static and shared by all instances; each new PurchaseManager ends the previous connection
     * and replaces it.
     */
    private static BillingClient billingClient;
    private final AppCompatActivity activity;
    private final FirebaseAnalytics analytics;
    private static final String[] legacySkus = {
            "com.dralavia.fenratec.buy50", "com.dralavia.fenratec.buy100",
            "com.dralavia.fenratec.buy250", "com.dralavia.fenratec.buytarget25",
            "com.dralavia.fenratec.buytarget50", "com.dralavia.fenratec.buytarget125",
            "com.dralavia.fenratec.sale250", "com.dralavia.fenratec.remove_ads"
    };
    private static final String[] productSkus = {
            "com.dralavia.fenratec.buynew10", "com.dralavia.fenratec.buynew25",
            "com.dralavia.fenratec.buynew50", "com.dralavia.fenratec.buynew100",
            "com.dralavia.fenratec.buynew250", "com.dralavia.fenratec.buynew500",
            "com.dralavia.fenratec.buynewtarget5", "com.dralavia.fenratec.buynewtarget13",
            "com.dralavia.fenratec.buynewtarget25", "com.dralavia.fenratec.buynewtarget50",
            "com.dralavia.fenratec.buynewtarget125", "com.dralavia.fenratec.buynewtarget250",
            "com.dralavia.fenratec.remove_ads_new", "com.dralavia.fenratec.remove_ads_new_sale",
            "com.dralavia.fenratec.sale500_new","com.dralavia.fenratec.combo_sale_new",
            "com.dralavia.fenratec.buynewtarget250_sale"
    };
    /**
     * Display prices, parallel to productSkus; Market shows only the first twelve, on its pack
     * buttons.
     */
    public static final String[] PRICES = {
            "$0.99", "$1.99",
            "$2.99", "$4.99", "$9.99",
            "$15.99", "$0.99", "$1.99", "$2.99", "$4.99", "$9.99", "$15.99",
            "$5.99","2.99","7.99",
            "10.99","7.99"};
    /**
     * Filled asynchronously by queryProductDetails; until that reply arrives, purchaseProduct
     * finds nothing and returns without launching a flow.
     */
    private static Map<String, ProductDetails> productDetailsMap = new HashMap<>();

    /**
     * Hints granted per product, parallel to productSkus, for example index 7 ("buynewtarget13")
     * grants 13; the remove-ads products grant 0.
     */
    private static final int[] hintAmounts = {
            10, 25, 50, 100, 250, 500,
            5, 13, 25, 50, 125, 250,
            0,0,500,500,250
    };

    /**
     * Built once when the class loads, so a product id turns straight into its hint count when a
     * purchase is granted.
     */
    private static final HashMap<String, Integer> hintAmountBySku = new HashMap<>();
    static {
        for (int i = 0; i < productSkus.length; i++) {
            hintAmountBySku.put(productSkus[i], hintAmounts[i]);
        }
    }

    /**
     * Runs on the main thread from Market.onCreate; the setup callback later triggers the detail
     * and history queries.
     */
    public PurchaseManager(AppCompatActivity activity) {
        this.activity = activity;
        this.analytics = FirebaseAnalytics.getInstance(activity);
        if(billingClient!=null){
            billingClient.endConnection();
        }
        // Built on the application context, so the client is not tied to the activity's lifetime;
        // setListener routes purchase results to this instance.
        billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                .enablePendingPurchases()
                .setListener(this)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                System.out.println("PURCHASES___ connection code = "+billingResult.getResponseCode());
                // Details and history are queried only after a successful setup; any other
                // response code leaves the map empty, so buying does nothing.
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    queryProductDetails();
                    restorePurchaseHistory();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }


    /**
     * Acknowledges a completed purchase, consumes it, and lets the consume callback grant the
     * content.
     */
    private void handlePurchase(Purchase purchase) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        // Granting waits for the consume reply, and grantPurchase returns early unless that reply
        // is OK, so hints are added only after Play confirms consumption.
        ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            grantPurchase(purchase, billingResult, purchaseToken);

        };

        // Pending purchases skip acknowledgement and consumption here, so nothing is granted for
        // them yet.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            // The purchase is consumed once the acknowledgement has completed
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    billingClient.consumeAsync(consumeParams, listener);
                }
            };
            // Consumption is chained to the acknowledgement callback, so it runs only for
            // purchases that arrive here unacknowledged.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }

        // The confirmation toast is shown as soon as the purchase reaches this method, before the
        // asynchronous grant finishes.
        if(activity!=null){
            Toast.makeText(activity, activity.getText(R.string.itemBought), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests details for all products in productSkus and stores each returned one by its product
     * id.
     */
    private void queryProductDetails() {

        // Without a ready connection the query is skipped and the map keeps its current contents.
        if (!billingClient.isReady()) {
            return;
        }
        System.out.println("PURCHASES___ getDetails()");
        List<String> skus = new ArrayList<>(Arrays.asList(productSkus));
        skus.addAll(Arrays.asList(productSkus));
        // Replacing the map clears old entries, so purchaseProduct misses every product until this
        // reply arrives.
        productDetailsMap = new HashMap<>();

        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String sku : skus) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku)
                    .setProductType("inapp")
                    .build());
        }

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        // The reply arrives on a billing callback; on a failed or empty reply the map stays empty.
        billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                System.out.println("PURCHASES___ billingResult.getResponseCode() = "+billingResult.getResponseCode());
                System.out.println("PURCHASES___ productDetailsList = "+list);

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    for (ProductDetails productDetails : list) {
                        System.out.println("PURCHASES___ "+productDetails.getProductId());
                        productDetailsMap.put(productDetails.getProductId(), productDetails);
                    }
                }
            }
        });

    }

    /**
     * Adds the hints for a consumed purchase, records ad removal for ad products, then tells the
     * activity; only the first product id of the purchase is used.
     */
    private void grantPurchase(Purchase purchase, BillingResult billingResult, String s) {

        String sku = purchase.getProducts().get(0);
        // A failed consume grants nothing, so the purchase stays unconsumed.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }
        boolean isRegularHint = false;

        // The first six products and the sale bundles grant regular hints, the rest targeted hints
        for (int i = 0; i < 6; i++) {
            // Sale bundles are matched by substring: "sale500_new" and "combo_sale_new" count as
            // regular hints, while "buynewtarget250_sale" matches neither and goes to targeted
            // hints.
            if (sku.equals(productSkus[i]) || sku.contains("sale500") || sku.contains("combo_sale_new") ) {
                isRegularHint = true;
            }
        }

        // Amounts come from hintAmountBySku, for example "buynew25" adds 25 regular hints, and
        // "remove_ads_new" falls to the targeted branch with 0.
        HintStorage hintStorage = new HintStorage(activity.getApplicationContext());
        if (isRegularHint) {
            hintStorage.addHints(HintType.REGULAR_HINT, hintAmountBySku.get(sku));
        } else {
            hintStorage.addHints(HintType.TARGETED_HINT, hintAmountBySku.get(sku));
        }
        SharedPreferences prefs = activity.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        Log.i("wmx", "sku is+" + sku);
        // The combo bundle and both remove-ads products set the saved flag that Market.onStart and
        // hideAdButtons use; the combo grants 500 regular hints as well.
        if (sku.equals(productSkus[ProductId.COMBO_SALE.ordinal()]) ||
                (sku.equals(productSkus[ProductId.REMOVE_ADS.ordinal()]))||
                sku.equals(productSkus[ProductId.REMOVE_ADS_SALE.ordinal()])) {
            Log.i("wmx", "sku is+" + sku);
            prefs.edit().putBoolean("com.dralavia.fenratec.doesadsremoved.NEED_TO_REMOVE_ADS", true).apply();
            Log.i("wmx_ads", "" + prefs.getBoolean("com.dralavia.fenratec.doesadsremoved.NEED_TO_REMOVE_ADS", false));
            if (activity instanceof TimerListener) {
                ((TimerListener) activity).onAdsRemoved();
            }
        }
        // Runs for every granted product; in Market this closes the screen, even just after
        // onAdsRemoved hid the buttons.
        if (activity instanceof TimerListener) {
            ((TimerListener) activity).onPurchaseGranted();
        }

    }

    /**
     * Restores ad removal on a fresh install or device: any past in-app product whose id contains
     * "ads" sets the saved flag and notifies the activity.
     */
    private void restorePurchaseHistory() {
        PurchaseHistoryResponseListener queryPurchaseHistoryResponseListener = new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseHistoryRecordList != null) {
                    for (PurchaseHistoryRecord record : purchaseHistoryRecordList) {
                        Log.d("PurchaseHistory", "Sku: " + record.getProducts());

                        for (String p_sku : record.getProducts()) {
                            // Substring match, so "remove_ads_new", "remove_ads_new_sale" and the
                            // older "remove_ads" id all count.
                            if (p_sku.contains("ads")) {
                                Log.d("PurchaseHistory", "REMOVE ADS ACTIVE " + p_sku);
                                SharedPreferences prefs = activity.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
                                prefs.edit().putBoolean("com.dralavia.fenratec.doesadsremoved.NEED_TO_REMOVE_ADS", true).apply();
                                if (activity instanceof TimerListener) {
                                    ((TimerListener) activity).onAdsRemoved();
                                }

                            }
                        }
                    }
                } else {
                    Log.e("PurchaseHistory", "Error getting purchase history: " + billingResult.getDebugMessage());
                }
            }
        };
        // Only in-app purchase history is queried, matching the "inapp" product type used for the
        // detail query.
        billingClient.queryPurchaseHistoryAsync("inapp", queryPurchaseHistoryResponseListener);
    }
    private final int retryLimit = 5;

    /**
     * Handles results of launched purchase flows; cancelled or failed results grant nothing.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Each purchase in the list is handled on its own, so one result can grant several
        // products.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else {
            billingResult.getResponseCode();
        }
    }

    /**
     * Takes an index into productSkus, which matches the ProductId ordinal, for example 12 for
     * REMOVE_ADS.
     */
    public void purchaseProduct(int productId) {


        if(productDetailsMap == null){
            queryProductDetails();
        }

        // An index outside 0–16 throws ArrayIndexOutOfBoundsException.
        String productID = productSkus[productId];
        Log.i("wmxproductID",productID);

        ProductDetails productDetails = productDetailsMap.get(productID);
        // Returns silently when details are not loaded yet or Play did not return this product, so
        // a tap before the query finishes does nothing.
        if (productDetails == null) {
            return;
        }

        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.copyOf(
                new BillingFlowParams.ProductDetailsParams[] {
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build()
                });

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // launchBillingFlow shows Play's purchase sheet over the given activity, and the outcome
        // comes back through onPurchasesUpdated.
        if (billingClient != null) {
            billingClient.launchBillingFlow(activity,billingFlowParams);
        }
    }


    /**
     * Ordinals line up with productSkus, PRICES and hintAmounts, so reordering constants changes
     * which product each index buys.
     */
    public enum ProductId {
        REGULAR_10,REGULAR_25, REGULAR_50, REGULAR_100,REGULAR_250,REGULAR_500,TARGET_5, TARGET_13,TARGET_25, TARGET_50, TARGET_125,TARGET_250,REMOVE_ADS,REMOVE_ADS_SALE,SALE_500,COMBO_SALE,TARGET_250_SALE
    }
}
