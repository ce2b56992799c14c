/*
 * Helpers for FCM data maps. toBundle copies the string map into a Bundle, and getCampaignId reads
 * the campaign field from the JSON in fb_push_payload. applyLocalizedAlert rewrites the alert in
 * fb_push_card using the multi_language entry chosen by currentLanguageCode from the saved
 * language and country. Parse failures are printed and leave the result unchanged: null for the
 * campaign id, the original map for the alert.
 */
package com.ixvotec.fcm;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixvotec.util.PrefsUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushUtil {

    /**
     * 按当前语言，用 multi_language 中对应的 alert 的 title/body 覆盖 fb_push_card 中 alert 的 title/body，作本地化处理。
     *
     * @param msgData 数据
     * @return 修改后的同一个 Map
     */
    public static Map<String, String> applyLocalizedAlert(Map<String, String> msgData) {
        // msgData is changed in place and only at the last step, so a failure at any earlier point
        // returns the map exactly as received.
        try {
            String multiLanStr = msgData.get("multi_language");
            Log.d("FCM_PushUtil", "PushUtil  multLanStr:" + multiLanStr);
            if (!TextUtils.isEmpty(multiLanStr)) {
                JSONObject joMultLan = new JSONObject(multiLanStr);
                String lanKey = currentLanguageCode();
                Log.d("FCM_PushUtil", "PushUtil  lanKey:" + lanKey);
                // A missing language entry leaves the card untouched rather than falling back to
                // another language.
                if (!joMultLan.isNull(lanKey)) {
                    JSONObject joLan = joMultLan.getJSONObject(lanKey);
                    if (joLan != null && !joLan.isNull("alert")) {

                        JSONObject srcAlert = joLan.getJSONObject("alert");
                        Log.d("FCM_PushUtil", "PushUtil  srcAlert:" + srcAlert.toString());
                        String card = msgData.get("fb_push_card");
                        if (!TextUtils.isEmpty(card)) {
                            JSONObject JSONCard = new JSONObject(card);
                            if (!JSONCard.isNull("alert")) {
                                JSONObject alert = JSONCard.getJSONObject("alert");
                                Log.d("FCM_PushUtil", "PushUtil  alert before edit:" + alert.toString());

                                // Only non-empty localized strings replace the card's, so an empty
                                // localized title keeps the original one.
                                if (!srcAlert.isNull("title")) {
                                    String title = srcAlert.getString("title");
                                    if (!TextUtils.isEmpty(title)) {
                                        alert.put("title", title);
                                    }
                                }
                                if (!srcAlert.isNull("body")) {
                                    String body = srcAlert.getString("body");
                                    if (!TextUtils.isEmpty(body)) {
                                        alert.put("body", body);
                                    }
                                }

                                Log.d("FCM_PushUtil", "PushUtil  alert after  edit:" + alert.toString());
                                JSONCard.put("alert", alert);
                                // The card is stored back as a string because the map holds only
                                // strings.
                                msgData.put("fb_push_card", JSONCard.toString());
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return msgData;
    }

    private static String currentLanguageCode() {
        // Maps the saved language, default en, to the upper-case key used in multi_language. ko
        // gives KR, ja gives JP and pt gives PO, while nl, tr and any unlisted language give EN;
        // zh gives CN or TW by country, else EN.
        String lanKey = PrefsUtil.getStringOrDefault("key_language_selected", "en");
        String cKey = PrefsUtil.getStringOrDefault("key_country_selected", "");
        String lanCode = "EN";
        switch (lanKey) {
            case "en":
                lanCode = "EN";
                break;
            case "ar":
                lanCode = "AR";
                break;
            case "zh":
                switch (cKey) {
                    case "CN":
                        lanCode = "CN";
                        break;
                    case "TW":
                        lanCode = "TW";
                        break;
                }
                break;
            case "de":
                lanCode = "DE";
                break;
            case "it":
                lanCode = "IT";
                break;
            case "fr":
                lanCode = "FR";
                break;
            case "ko":
                lanCode = "KR";
                break;
            case "pt":
                lanCode = "PO";
                break;
            case "ru":
                lanCode = "RU";
                break;
            case "es":
                lanCode = "ES";
                break;
            case "nl":
                lanCode = "EN";
                break;
            case "ja":
                lanCode = "JP";
                break;
            case "tr":
                lanCode = "EN";
                break;
            default:
                break;
        }
        return lanCode;
    }

    /**
     * Returns null when the payload is missing, empty, not JSON or has no campaign, and also for a
     * null bundle, since the resulting exception is caught.
     */
    public static String getCampaignId(Bundle msg) {
        String ret = null;
        try {
            String payload = msg.getString("fb_push_payload");
            if (!TextUtils.isEmpty(payload)) {
                JSONObject job = new JSONObject(payload);
                ret = job.getString("campaign");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    static Bundle toBundle(Map<String, String> map) {
        // A null map gives a null bundle, which isDuplicateCampaign treats as not a duplicate.
        if (map == null) {
            return null;
        }
        Bundle ret = new Bundle();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String val = entry.getValue();
            ret.putString(key, val);
        }
        return ret;
    }

}
