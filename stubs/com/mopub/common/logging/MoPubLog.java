// Stand-in for the MoPub SDK (ad service; not rebuilt): initialises its mediated networks and loads custom events by class name.
package com.mopub.common.logging;

import android.util.Log;

import java.util.Arrays;

public class MoPubLog {
    public enum LogLevel {
        DEBUG, INFO
    }

    public interface MPLogEventType {
    }

    public enum AdapterLogEvent implements MPLogEventType {
        CUSTOM, CUSTOM_WITH_THROWABLE, LOAD_ATTEMPTED, LOAD_SUCCESS, LOAD_FAILED, SHOW_ATTEMPTED, SHOW_FAILED
    }

    /**
     * Fixed at INFO in this stub, unlike MoPub, which returns the level that was set.
     */
    public static LogLevel getLogLevel() {
        return LogLevel.INFO;
    }

    public static void log(MPLogEventType event, Object... args) {
        Log.i("MoPub", event + " " + Arrays.toString(args));
    }

    public static void log(String adNetworkId, MPLogEventType event, Object... args) {
        Log.i("MoPub", adNetworkId + " " + event + " " + Arrays.toString(args));
    }
}
