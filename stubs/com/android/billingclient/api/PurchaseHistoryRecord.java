/*
 * Stand-in for the Play Billing Library's PurchaseHistoryRecord.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Holds just one product id and no purchase token or time, which the library's record also
 * carries.
 */
public final class PurchaseHistoryRecord {
    private final List<String> products;

    PurchaseHistoryRecord(String productId) {
        this.products = Collections.singletonList(productId);
    }

    public List<String> getProducts() {
        return products;
    }

    @Override
    public String toString() {
        return "PurchaseHistoryRecord{" + products + "}";
    }
}
