/*
 * Stand-in for the Play Billing Library's Purchase: the product list, token, state and acknowledgement flag of one purchase.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    private final List<String> products;
    private final String purchaseToken;
    private final int purchaseState;
    private volatile boolean acknowledged;

    Purchase(List<String> products, String purchaseToken, int purchaseState) {
        this.products = Collections.unmodifiableList(products);
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    public List<String> getProducts() {
        return products;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    /**
     * Changes this object in place; a real Purchase is fixed once parsed, and acknowledgement
     * shows only in purchases fetched later.
     */
    void setAcknowledged() {
        acknowledged = true;
    }

    @Override
    public String toString() {
        return "Purchase{" + products + ", state=" + purchaseState + ", acknowledged=" + acknowledged + "}";
    }

    public interface PurchaseState {
        int PURCHASED = 1;
    }
}
