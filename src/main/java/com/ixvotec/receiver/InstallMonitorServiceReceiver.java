/*
 * Handles package-added broadcasts by matching the added package against card records stored as a
 * JSON array, and shows a reward toast for each match that qualifies; a stored preference flag
 * turns the whole check off.
 */
package com.ixvotec.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.AppUtil;
import com.ixvotec.util.PrefsUtil;
import com.ixvotec.util.RewardToast;
import com.ixvotec.util.prefs.CardConfigStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a reward toast when the package just added equals "pkg" of a card in the stored
 * "card_install:" list.
 */
public class InstallMonitorServiceReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent == null)
            return;

        Uri uri = intent.getData();
        if (uri == null)
            return;

        final String packageName = uri.getSchemeSpecificPart();
        if (TextUtils.isEmpty(packageName))
            return;

        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()))
        {
            // When this flag is true, no card record is read and no toast is shown.
            if (PrefsUtil.getBooleanOrDefault("key_gameproblem_isresume", false))
                return;

            String cardInstallJson = CardConfigStore.getString("card_install:");
            if (TextUtils.isEmpty(cardInstallJson))
                return;

            // Malformed JSON is swallowed, with no toast and no error. The record is the card list
            // CardManager stores, one object per card.
            try
            {
                JSONArray records = new JSONArray(cardInstallJson);
                for (int i = 0; i < records.length(); i++)
                {
                JSONObject obj = records.getJSONObject(i);
                // optInt and optString fall back to 0 and an empty string for missing fields, so a
                // record without scene_type or reward_counts never qualifies.
                int scene_type = obj.optInt("scene_type");
                int reward_counts = obj.optInt("reward_counts");
                String pkg = obj.optString("pkg");

                if (packageName.equals(pkg))
                {
                    // Returning here ends the whole scan, so later records are not examined once a
                    // matching package is reported as not installed.
                    if (!AppUtil.isPackageInstalled(GameApp.appContext, packageName))
                        return;
                    // Only scene types 1 and 2 with at least one reward qualify: a record {pkg:
                    // com.example.app, scene_type: 2, reward_counts: 3} leads to
                    // showRewardToast(context, 2, 3), and a second matching record would show a
                    // second toast.
                    if (scene_type == 1 || scene_type == 2)
                    {
                        if (reward_counts >= 1)
                        {
                            RewardToast.showRewardToast(context, scene_type, reward_counts);
                        }
                    }
                }
                }
            }
            catch (JSONException e)
            {

            }
        }
    }
}
