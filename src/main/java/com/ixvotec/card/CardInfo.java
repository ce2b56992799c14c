/*
 * Holds the settings of one card read from a JSON object, and keeps that object in rawJson. Both
 * constructors read the same keys, one from a parsed object and one from text. toJson writes the
 * fields back under the same keys, leaving out image_path. toJsonWithImagePath instead returns the
 * raw object with image_path set to the cache path that CardImageCache gives for imageUrl.
 */
package com.ixvotec.card;

import android.text.TextUtils;

/**
 * 卡片信息
 */
public class CardInfo {
    public int cardId;
    public int priority;
    public int sceneType;
    public int rewardCounts;
    public int continueShowMax;
    public int totalShowMax;
    public String pkg;
    public String imageUrl;
    public String title;
    public String subtitle;
    public String buttonText;
    public String url;
    public int jumpType;
    public String imagePath;
    public int intervalShow;
    //原始数据
    public org.json.JSONObject rawJson;

    /**
     * json must not be null. optInt gives 0 and optString gives "" for a missing key, so absent
     * settings read as 0 or empty rather than failing.
     */
    public CardInfo(org.json.JSONObject json) {
        cardId = json.optInt("card_id");
        priority = json.optInt("priority");
        sceneType = json.optInt("scene_type");
        rewardCounts = json.optInt("reward_counts");
        continueShowMax = json.optInt("continue_show_max");
        totalShowMax = json.optInt("total_show_max");
        pkg = json.optString("pkg");
        imageUrl = json.optString("image_url");
        title = json.optString("title");
        subtitle = json.optString("subtitle");
        buttonText = json.optString("button_txt");
        url = json.optString("url");
        // This key is camel case, unlike the others; toJson writes it back under the same key.
        jumpType = json.optInt("jumpType");
        imagePath = json.optString("image_path");
        intervalShow = json.optInt("interval_show");
        rawJson = json;
    }

    /**
     * On malformed text the exception is only printed: the ints stay 0, the strings and rawJson
     * stay null, and callers can tell by a cardId of 0, as recordClick does.
     */
    public CardInfo(String json) {
        try {
            org.json.JSONObject obj = new org.json.JSONObject(json);
            cardId = obj.optInt("card_id");
            priority = obj.optInt("priority");
            sceneType = obj.optInt("scene_type");
            rewardCounts = obj.optInt("reward_counts");
            continueShowMax = obj.optInt("continue_show_max");
            totalShowMax = obj.optInt("total_show_max");
            intervalShow = obj.optInt("interval_show");
            pkg = obj.optString("pkg");
            imageUrl = obj.optString("image_url");
            title = obj.optString("title");
            subtitle = obj.optString("subtitle");
            buttonText = obj.optString("button_txt");
            url = obj.optString("url");
            jumpType = obj.optInt("jumpType");
            imagePath = obj.optString("image_path");
            rawJson = obj;
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves out image_path and any other keys rawJson held. CardManager stores its installed list
     * in this form, so cards reloaded from it have an empty imagePath.
     */
    public org.json.JSONObject toJson() {
        org.json.JSONObject obj = new org.json.JSONObject();
        try {
            obj.put("card_id", cardId);
            obj.put("priority", priority);
            obj.put("scene_type", sceneType);
            obj.put("reward_counts", rewardCounts);
            obj.put("continue_show_max", continueShowMax);
            obj.put("total_show_max", totalShowMax);
            obj.put("interval_show", intervalShow);
            obj.put("pkg", pkg);
            obj.put("image_url", imageUrl);
            obj.put("title", title);
            obj.put("subtitle", subtitle);
            obj.put("button_txt", buttonText);
            obj.put("url", url);
            obj.put("jumpType", jumpType);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Changes rawJson in place, so the image_path stays on this object afterwards. With an empty
     * imageUrl the raw object is returned without image_path. If getCachePath returns null, put
     * with a null value removes the key instead of storing it.
     */
    public String toJsonWithImagePath() {
        try {
            if (TextUtils.isEmpty(imageUrl)) {
                return rawJson.toString();
            }
            String cachePath = CardImageCache.getCachePath(imageUrl);
            rawJson.put("image_path", cachePath);
            return rawJson.toString();
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        // Reached only when put throws.
        return "";
    }
}
