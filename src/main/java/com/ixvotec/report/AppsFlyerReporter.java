/*
 * Sends game, ad, video and purchase events to AppsFlyer, and some of them also to the logger
 * returned by EventLogger. Purchase revenue comes from a cached product list. parseProductInfos
 * replaces that cache from a JSON array. reportInnerPurchase looks up the product through
 * findProduct and sends nothing when it is not found, so purchases made before the cache is filled
 * go unreported. Every AppsFlyer call except reportEventJson passes the application context.
 */
package com.ixvotec.report;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.ixvotec.share.EventLogger;
import com.ixvotec.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.ixvotec.cloud.CloudConfigGetter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerReporter {
    private static final String TAG = "AppsFlyerReporter";
    // 从谷歌服务器获取的道具信息
    private static List<ProductInfo> productList = Collections.synchronizedList(new ArrayList<ProductInfo>());

    /**
     * af_open 用户打开游戏
     */
    public static void reportOpen(Context context, int source) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // source is stored boxed as an Integer.
        eventValue.put("af_source", source);

        AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), "af_open", eventValue);
    }

    /**
     * 广告展示事件
     *
     * @param adPlate 广告渠道名称
     * @param adType  如下：(1-激励/2-插屏/)
     */
    public static void reportAdShow(Context context, String adPlate, int adType) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_adrev_ad_type", adType);
        eventValue.put("af_adrev_mediated_network_name", adPlate);

        AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), "af_ad_view", eventValue);
        // Each show sends af_ad_view and a per-network event whose name is built from adPlate, so
        // "X" gives "ad_show_X". A third event is added only for types 1 and 2.
        AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), "ad_show_" + adPlate, eventValue);
        switch (adType) {
            case 1:
                AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), "ad_reward_video", eventValue);
                break;
            case 2:

                AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), "ad_interstitial", eventValue);
                break;
            default:
                break;
        }

        Logger.d("appsFlyer_dev", "appsFlyer reportAdShow");

    }


    public static void reportVideoPlayed(Context context) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_content_type", "play_video");
        eventValue.put("af_content_id", "1");
        AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), "video", eventValue);
        // A config value of 1 selects video_music; any other value, including the default 0,
        // selects video_home.
        int state = CloudConfigGetter.getInstance().getIntValue(2, "section_game_logic", "startup_state", 0);
        Log.d("firebase_info: ", String.valueOf(state));
        if (state == 1) {

            AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), "video_music", eventValue);
        } else {

            AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), "video_home", eventValue);

        }


        // The same two fields are repeated as Bundle strings for the second logger.
        Bundle unlockparam = new Bundle();
        unlockparam.putString("af_content_type", "play_video");
        unlockparam.putString("af_content_id", "1");

        EventLogger.getInstance().getLogger().logEvent("fb_mobile_achievement_unlocked", unlockparam);
        Logger.d("appsFlyer_dev", "appsFlyer 上报reportVideoPlayed");
    }

    public static void reportEventJson(Context context, String eventName, String jsonValue) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // Only top-level keys are copied, and nested objects or arrays stay as JSON values.
        // Malformed JSON fails in the constructor, so the event is still sent, with an empty map.
        try {
            JSONObject obj = new JSONObject(jsonValue);
            Iterator<String> itKeys = obj.keys();
            while (itKeys.hasNext()) {
                String key = itKeys.next();
                eventValue.put(key, obj.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Unlike the other senders, this passes the caller's context unchanged.
        AppsFlyerLib.getInstance().trackEvent(context, eventName, eventValue);
        Logger.d("appsFlyer_dev", "appsFlyer eventValue=" + eventValue);

    }

    /**
     * 上报钻石消耗
     */
    public static void reportDiamondConsume(Context context, int level) {
        // level is sent as the item count.
        sendItemConsume(context, "af_item_diamond", level);
    }

    public static void reportRoundEnd(Context context) {
        sendGamePlaying(context, "af_round_end");
    }


    private static void sendItemConsume(Context context, String itemType, int level) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_item_type", itemType);
        eventValue.put("af_item_count", level);
        AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), "af_consume_item", eventValue);
    }


    private static void sendGamePlaying(Context context, String eventName) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_event_type", eventName);
        AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), "af_game_playing", eventValue);
    }

    /**
     * 游戏内购买
     */
    public static void reportInnerPurchase(Context context, String productId) {
        Logger.d(TAG, "appsFlyer appsFlyerReportInnerPurchase   productId:" + productId);

        // Returns null when the product is not cached, and then no event is sent.
        ProductInfo product = findProduct(productId);
        if (product != null) {
            Logger.d(TAG, "appsFlyer appsFlyerReportInnerPurchase   REVENUE:" + product.price + "  CURRENCY:"
                    + product.currency);

            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_revenue", product.price);
            eventValue.put("af_content_type", "inner_purchase");
            eventValue.put("af_content_id", productId);
            eventValue.put("af_currency", product.currency);
            AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), "af_purchase", eventValue);

            Bundle param = new Bundle();
            param.putFloat("fb_price", product.price);
            param.putString("fb_content_type", "inner_purchase");
            param.putString("fb_content_id", productId);
            param.putString("fb_currency", product.currency);

            EventLogger.getInstance().getLogger().logEvent("fb_mobile_content_view", param);
        }
    }

    /**
     * 解析道具信息的 JSON 数组，替换已缓存的道具列表
     */
    public static void parseProductInfos(String response) {
        Logger.d(TAG, "parsePayProductInfos  info=" + response);

        // A null or empty response leaves the cached list unchanged.
        if (TextUtils.isEmpty(response)) {
            return;
        }

        List<ProductInfo> productInfos = new ArrayList<ProductInfo>();

        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject productObject = array.getJSONObject(i);
                // Missing fields default to an empty ID or currency and a price of 0.
                String productId = "";
                String currency = "";
                if (productObject.has("productId")) {
                    productId = productObject.getString("productId");
                }

                if (productObject.has("price_currency_code")) {
                    currency = productObject.getString("price_currency_code");
                }

                float revenue = 0f;
                if (productObject.has("price_amount_micros")) {
                    // Micros are converted to whole units, so 1990000 becomes 1.99; zero is left
                    // as it is.
                    revenue = (float) (productObject.getLong("price_amount_micros"));
                    if (0f != revenue) {
                        revenue = revenue / 1000000.0f;
                    }
                }

                // If a later element fails to parse, the catch keeps the products already added,
                // and they still replace the cache.
                productInfos.add(new ProductInfo(productId, currency, revenue));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Clearing and refilling under one lock means findProduct's copy, taken under the same
        // lock, never sees a half-filled list. Input that is not an array clears the cache.
        synchronized (productList) {
            productList.clear();
            productList.addAll(productInfos);
        }
    }

    /**
     * Matching ignores case, and with duplicates the last match wins. A null productId never
     * matches, so the result is null. Searching a copy keeps the list lock short.
     */
    public static ProductInfo findProduct(String productId) {
        synchronized (AppsFlyerReporter.class) {
            ProductInfo result = null;
            List<ProductInfo> tmpProductList = new ArrayList<ProductInfo>();

            synchronized (productList) {
                tmpProductList.addAll(productList);
            }

            for (ProductInfo productInfo : tmpProductList) {
                if (productInfo != null && productInfo.productId.equalsIgnoreCase(productId)) {
                    result = productInfo;
                }
            }

            return result;
        }
    }
}
