/*
 * Stand-in for the Play Billing Library's BillingClient and its Builder. Nothing is bought: the
 * connection is set up at once, product details come back for the products asked for, and the
 * billing flow answers USER_CANCELED. Only a test's own call to completePurchase completes a
 * purchase; the purchase history is empty unless a test sets it with setPurchaseHistory.
 * Setup is reported on the main thread after startConnection returns; the other listeners are
 * called at once, on the calling thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    private static final String TAG = "BillingClient";

    private static BillingClient lastBuilt;
    private static List<String> purchaseHistory = Collections.emptyList();
    /** Purchases handed out by completePurchase and not consumed yet, by token. */
    private static final Map<String, Purchase> ownedPurchases = new HashMap<>();
    private static final List<String> consumedTokens = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;
    private volatile String lastLaunchedProductId;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        // Like the real client, setup is reported later on the main thread, not inside this call.
        new Handler(Looper.getMainLooper()).post(
                () -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         ProductDetailsResponseListener responseListener) {
        if (!ready) {
            responseListener.onProductDetailsResponse(disconnected(), new ArrayList<>());
            return;
        }
        // One entry per product id, in the order asked.
        Map<String, ProductDetails> details = new LinkedHashMap<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            details.putIfAbsent(product.getProductId(),
                    new ProductDetails(product.getProductId(), product.getProductType()));
        }
        responseListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""),
                new ArrayList<>(details.values()));
    }

    public void queryPurchaseHistoryAsync(String productType, PurchaseHistoryResponseListener responseListener) {
        if (!ready) {
            responseListener.onPurchaseHistoryResponse(disconnected(), null);
            return;
        }
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String productId : purchaseHistory) {
                records.add(new PurchaseHistoryRecord(productId));
            }
        }
        responseListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), records);
    }

    /**
     * The flow is "launched" and the user leaves it unpaid: the listener hears USER_CANCELED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        for (BillingFlowParams.ProductDetailsParams p : params.getProductDetailsParamsList()) {
            Log.i(TAG, "billing flow for " + p.getProductDetails() + ": not paid");
            lastLaunchedProductId = p.getProductDetails().getProductId();
        }
        if (listener != null) {
            listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "Not paid"), null);
        }
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase;
        synchronized (BillingClient.class) {
            purchase = ownedPurchases.get(params.getPurchaseToken());
        }
        if (!ready) {
            responseListener.onAcknowledgePurchaseResponse(disconnected());
        } else if (purchase == null) {
            responseListener.onAcknowledgePurchaseResponse(notOwned());
        } else {
            purchase.setAcknowledged();
            responseListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, ""));
        }
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        String token = params.getPurchaseToken();
        Purchase purchase = null;
        if (ready) {
            synchronized (BillingClient.class) {
                purchase = ownedPurchases.remove(token);
                if (purchase != null) {
                    consumedTokens.add(token);
                }
            }
        }
        if (!ready) {
            responseListener.onConsumeResponse(disconnected(), token);
        } else if (purchase == null) {
            responseListener.onConsumeResponse(notOwned(), token);
        } else {
            responseListener.onConsumeResponse(result(BillingResponseCode.OK, ""), token);
        }
    }

    // ---- Test entry points ----

    /**
     * For tests: hands a PURCHASED, unacknowledged purchase of productId to the listener of the
     * most recently built client, as onPurchasesUpdated(OK, [purchase]). Returns that purchase.
     */
    public static Purchase completePurchase(String productId) {
        BillingClient client;
        Purchase purchase = new Purchase(Collections.singletonList(productId),
                "standin-token-" + UUID.randomUUID(), Purchase.PurchaseState.PURCHASED);
        synchronized (BillingClient.class) {
            client = lastBuilt;
            if (client == null || !client.ready || client.listener == null) {
                throw new IllegalStateException("No connected BillingClient with a listener");
            }
            ownedPurchases.put(purchase.getPurchaseToken(), purchase);
        }
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        client.listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases);
        return purchase;
    }

    /**
     * For tests: the products that queryPurchaseHistoryAsync reports, one record each. No
     * arguments empties the history again.
     */
    public static synchronized void setPurchaseHistory(String... productIds) {
        List<String> ids = new ArrayList<>();
        Collections.addAll(ids, productIds);
        purchaseHistory = ids;
    }

    /**
     * For tests: the product id of the last billing flow launched on the most recently built
     * client, or null if none was launched on it.
     */
    public static synchronized String getLastLaunchedProductId() {
        return lastBuilt == null ? null : lastBuilt.lastLaunchedProductId;
    }

    /**
     * For tests: the tokens of the purchases consumed so far, oldest first.
     */
    public static synchronized List<String> getConsumedPurchaseTokens() {
        return new ArrayList<>(consumedTokens);
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
    }

    private static BillingResult notOwned() {
        return result(BillingResponseCode.ITEM_NOT_OWNED, "No such unconsumed purchase");
    }

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        /**
         * Pending purchases never happen here; accepted for the caller's chain.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            BillingClient client = new BillingClient(listener);
            synchronized (BillingClient.class) {
                lastBuilt = client;
            }
            return client;
        }
    }
}
