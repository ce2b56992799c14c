/*
 * Logs an analytics event by key through the app's Firebase Analytics wrapper, callable statically
 * from this package.
 */
package com.mopub.mobileads;

import android.os.Bundle;

import com.ixvotec.analytics.FirebaseAnalyticsWrapper;

public class MopubUtils {
public static void doReport(String key){
    // Logs the event under the given key with an empty Bundle, so no parameters.
    Bundle bundle = new Bundle(); FirebaseAnalyticsWrapper.instance.logEvent(key, bundle);
}
}
