// Stand-in for Google Play's billing service behind com.android.vending.billing.InAppBillingService.BIND
// (not rebuilt): lists the products it is given, owns nothing and answers a purchase as cancelled,
// until a test's own setPaid(true) makes its purchase screen answer at once with a bought item.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Bind it with ShadowApplication.setComponentNameAndServiceForBindService(name, service). */
public class PlayBillingService extends IInAppBillingService.Stub {
    private final Context mContext;
    private final Map<String, String> mSkus = new LinkedHashMap<>();    // type:sku -> details JSON
    private final Map<String, String[]> mOwned = new LinkedHashMap<>(); // token -> {type, sku, JSON}
    private final List<String[]> mHistory = new ArrayList<>();
    private boolean mPaid;
    private int mOrders;

    public PlayBillingService(Context context) {
        mContext = context;
    }

    /** Lists a product; the details JSON holds at least productId. */
    public void addSku(String type, String detailsJson) throws JSONException {
        mSkus.put(type + ":" + new JSONObject(detailsJson).getString("productId"), detailsJson);
    }

    public void setPaid(boolean paid) {
        mPaid = paid;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Always supported, whatever the API version or type.
        return 0;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (mSkus.containsKey(type + ":" + sku)) {
                details.add(mSkus.get(type + ":" + sku));
            }
        }
        Bundle b = answer(0);
        b.putStringArrayList("DETAILS_LIST", details);
        return b;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                               String developerPayload) {
        if (!mPaid) {
            return answer(1);
        }
        String token = "token-" + (++mOrders);
        String json;
        try {
            json = new JSONObject().put("orderId", "GPA.standin-" + mOrders).put("packageName", packageName)
                    .put("productId", sku).put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0).put("developerPayload", developerPayload)
                    .put("purchaseToken", token).put("autoRenewing", "subs".equals(type)).toString();
        } catch (JSONException e) {
            return answer(6);
        }
        String[] purchase = {type, sku, json};
        mOwned.put(token, purchase);
        mHistory.add(purchase);
        Intent screenAnswer = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", "");
        Bundle b = answer(0);
        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, mOrders, screenAnswer,
                PendingIntent.FLAG_IMMUTABLE));
        return b;
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus,
                                            String newSku, String type, String developerPayload) {
        // The old SKUs are ignored and stay owned, unlike a Play replacement.
        return getBuyIntent(apiVersion, packageName, newSku, type, developerPayload);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // The continuation token is ignored, and every matching purchase comes back at once with
        // an empty signature, where Play pages its results and signs each one.
        return purchases(type, mOwned.values());
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return mOwned.remove(purchaseToken) != null ? 0 : 8;
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type,
                                     String continuationToken, Bundle extraParams) {
        return purchases(type, mHistory);
    }

    private Bundle purchases(String type, Iterable<String[]> purchases) {
        ArrayList<String> jsons = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] p : purchases) {
            if (p[0].equals(type)) {
                jsons.add(p[2]);
                signatures.add("");
            }
        }
        Bundle b = answer(0);
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", jsons);
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return b;
    }

    private static Bundle answer(int responseCode) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", responseCode);
        return b;
    }
}
