/*
 * Prepares the push module at startup and overwrites the stored launch time on every start, so it
 * always holds the latest process start.
 */
package com.ixvotec.internalpush;

import android.app.Application;

import com.ixvotec.internalpush.prefs.PushPrefs;

/**
 * Started by the application in every process: opens the module's preferences and records the
 * launch time (seconds) that native code reads through getAppLaunchTime.
 */
public class PushInitializer {
    public static void init(Application app) {
        PushPrefs.init(app);
        // Must follow PushPrefs.init, or putInt drops the value. Millis are divided by 1000 and
        // cut to int, so 123456789 ms is stored as 123456.
        PushPrefs.putInt("app_launch_time", (int) (System.currentTimeMillis() / 1000));
    }
}
