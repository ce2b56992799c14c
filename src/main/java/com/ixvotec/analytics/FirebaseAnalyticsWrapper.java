/*
 * Forwards analytics events to Firebase Analytics through one shared wrapper. initialize must run
 * before logEvent, because until then the client is null and events are dropped silently.
 * Exceptions from either call are printed and swallowed.
 */
package com.ixvotec.analytics;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * 谷歌官方分析统计
 */
public class FirebaseAnalyticsWrapper {
    public static FirebaseAnalyticsWrapper instance = new FirebaseAnalyticsWrapper();

    private FirebaseAnalytics analytics;

    private FirebaseAnalyticsWrapper() {
    }

    public void initialize(Activity activity) {
        try {
            analytics = FirebaseAnalytics.getInstance(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logEvent(String name, Bundle parameters) {
        try {
            if(null != analytics) {
                analytics.logEvent(name, parameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
