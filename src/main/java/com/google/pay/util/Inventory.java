/*
 * Holds one query's results in two SKU-keyed maps that IabHelper fills through package-private
 * adders; readers can only look up by SKU.
 */
package com.google.pay.util;

import java.util.HashMap;
import java.util.Map;

/** What one inventory query found: product listings and owned purchases, by SKU. */
public class Inventory {
    private final Map<String, SkuDetails> mSkuMap = new HashMap<>();
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    /** The owned purchase of this SKU, or null. */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addSkuDetails(SkuDetails d) {
        mSkuMap.put(d.getSku(), d);
    }

    /**
     * A later purchase with the same SKU replaces an earlier one, so subscriptions, added after
     * in-app purchases, win a clash.
     */
    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }
}
