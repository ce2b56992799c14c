/*
 * Adapts Firebase Remote Config to the CloudConfig interface. The constructor loads in-app
 * defaults from an XML resource. refresh and fetch share one throttle on lastFetchTime, and a
 * successful fetch is activated and then announced by two in-package broadcasts, both handled by
 * CloudUpdateReceiver. Reads ignore the channel and section arguments and look values up by key
 * alone, and the typed getters return the caller's default unless hasKey finds the exact key.
 */
package com.ixvotec.cloud;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.LogUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import jp.kingsoft.remoteconfig.CloudConfig;

public class FirebaseCloudConfig extends CloudConfig {
    private FirebaseRemoteConfig remoteConfig;
    private long lastFetchTime = 0;

    public FirebaseCloudConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false).build();
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(R.xml.firebase_remote_config);
    }

    @Override
    public void refresh() {
        try {
            long now = System.currentTimeMillis();

            // 防止过于频繁的更新
            if (now - lastFetchTime < 10 * 1000) {
                return;
            }
            lastFetchTime = now;

            // The argument 60 is the cache expiration in seconds, so Firebase may serve a cached
            // result younger than a minute instead of contacting the server.
            remoteConfig.fetch(60).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    LogUtil.debug("FirebaseCloudConfig", "fetch remote config finish.");
                    if (task.isSuccessful()) {
                        // Fetched values reach the getters only after activation, so the
                        // broadcasts follow it, and a failed task sends nothing.
                        remoteConfig.activateFetched();
                        broadcastConfigUpdate();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fetch() {
        try {
            long now = System.currentTimeMillis();

            // 防止过于频繁的更新
            if (now - lastFetchTime < 10 * 1000) {
                return;
            }
            lastFetchTime = now;

            remoteConfig.fetch(60).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    LogUtil.debug("FirebaseCloudConfig", "fetch remote config finish.");
                    if (task.isSuccessful()) {
                        remoteConfig.activateFetched();
                        broadcastConfigUpdate();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void broadcastConfigUpdate() {
        Intent remoteConfigUpdate = new Intent();
        // setPackage limits delivery to receivers in this app.
        remoteConfigUpdate.setPackage(GameApp.appContext.getPackageName());
        remoteConfigUpdate.setAction("jp.kingsoft.firebase.remote_config.update");
        GameApp.appContext.sendBroadcast(remoteConfigUpdate);

        Intent cloudConfigUpdate = new Intent();
        cloudConfigUpdate.setPackage(GameApp.appContext.getPackageName());
        cloudConfigUpdate.setAction("com.ixvotec.activesdk.cloud_cfg.update");
        GameApp.appContext.sendBroadcast(cloudConfigUpdate);
    }
    @Override
    public String getValue(int channel, String key) {
        // The channel is ignored, and unlike the typed getters this does not check hasKey, so
        // there is no caller default.
        return remoteConfig.getString(key);
    }

    @Override
    public List<String> getValueList(int channel, String key) {
        String value = remoteConfig.getString(key);
        if (!TextUtils.isEmpty(value)) {
            // Lists are stored as '|'-separated strings. For example, "a|b" gives ["a","b"], and
            // an empty or missing value gives an empty list. Callers may remove entries.
            String[] strings = value.split("\\|");
            return new ArrayList<>(Arrays.asList(strings));
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public String getString(int channel, String section, String key, String defValue) {
        if (hasKey(key)) {
            return remoteConfig.getString(key);
        } else {
            return defValue;
        }
    }

    @Override
    public int getInt(int channel, String section, String key, int defValue) {
        if (hasKey(key)) {
            // The long is narrowed by a cast, so values outside the int range wrap, e.g.
            // 4294967297 becomes 1.
            return (int) remoteConfig.getLong(key);
        } else {
            return defValue;
        }
    }

    @Override
    public long getLong(int channel, String section, String key, long defValue) {
        if (hasKey(key)) {
            return remoteConfig.getLong(key);
        } else {
            return defValue;
        }
    }

    @Override
    public boolean getBoolean(int channel, String section, String key, boolean defValue) {
        if (hasKey(key)) {
            return remoteConfig.getBoolean(key);
        } else {
            return defValue;
        }
    }

    @Override
    public double getDouble(int channel, String section, String key, double defValue) {
        if (hasKey(key)) {
            return remoteConfig.getDouble(key);
        } else {
            return defValue;
        }
    }

    /**
     * getKeysByPrefix also returns longer keys that start with key, e.g. "ad" matches "ad_new", so
     * only an exactly equal entry counts. A null or empty set gives false.
     */
    private boolean hasKey(String key) {
        Set<String> keys = remoteConfig.getKeysByPrefix(key);
        if (keys != null && keys.size() > 0) {
            for (String s : keys) {
                if (s.equals(key)) {
                    return true;
                }
            }
        }

        return false;
    }
}
