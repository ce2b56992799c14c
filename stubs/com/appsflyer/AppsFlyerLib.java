// Stand-in for the AppsFlyer SDK (attribution service; not rebuilt): events and tokens are written
// to the log instead of being sent; the uid is one this stand-in makes once per process.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static AppsFlyerLib instance;
    private final String uid = UUID.randomUUID().toString();

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public void setGCMProjectNumber(String senderId) {
        Log.d(TAG, "sender id " + senderId);
    }

    /**
     * The conversion listener is dropped, so its callbacks are never made.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        Log.d(TAG, "init " + devKey);
        return this;
    }

    public void startTracking(Application application) {
        Log.d(TAG, "startTracking " + application.getPackageName());
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "trackEvent " + eventName + " " + eventValues);
    }

    public void updateServerUninstallToken(Context context, String token) {
        Log.d(TAG, "uninstall token " + token);
    }

    public String getAppsFlyerUID(Context context) {
        return uid;
    }
}
