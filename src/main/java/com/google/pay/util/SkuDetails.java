/*
 * Keeps a listing's raw JSON and extracts only productId, which Inventory uses as its map key.
 */
package com.google.pay.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's store listing (productId, price, price_amount_micros, price_currency_code...). */
public class SkuDetails {
    private final String mSku;
    private final String mJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        mJson = jsonSkuDetails;
        // A listing without productId gets an empty SKU, so all such listings share one key in
        // Inventory.
        mSku = new JSONObject(jsonSkuDetails).optString("productId");
    }

    public String getSku() {
        return mSku;
    }

    /** "SkuDetails:" followed by the listing's JSON as the store sent it. */
    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }
}
