/*
 * Single shared tracker that writes each value to logcat under the EventTracker tag; nothing is
 * stored or sent.
 */
package com.ixvotec.util.stats;

import android.util.Log;

/**
 * Logs the facts the stats describe: the service's start time and the GL driver.
 */
public class EventTracker {
    private static final String TAG = "EventTracker";
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public void recordStartTime(long time) {
        // The time is logged exactly as given.
        Log.d(TAG, "start time " + time);
    }

    public void setGlVersion(String version) {
        Log.d(TAG, "GL version " + version);
    }

    public void setGlVendor(String vendor) {
        Log.d(TAG, "GL vendor " + vendor);
    }

    public void setGlRenderer(String renderer) {
        Log.d(TAG, "GL renderer " + renderer);
    }
}
