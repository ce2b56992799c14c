/*
 * Static front for key-value preferences that forwards every read and write to the
 * PreferenceStorage passed to init; init must run first, since each accessor dereferences that
 * storage.
 */
package com.ixvotec.util;

import android.content.Context;

public class PrefsUtil {

    private static Context appContext;
    private static PreferenceStorage storage;

    public static void init(Context context, PreferenceStorage storage) {
        appContext = context.getApplicationContext();
        PrefsUtil.storage = storage;
    }
    
    public static void putString(String key, String value) {
        storage.putString(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        storage.putBoolean(key, value);
    }

    public static void putInt(String key, int value) {
        storage.putInt(key, value);
    }

    public static void putLong(String key, long value) {
        storage.putLong(key, value);
    }

    public static String getString(String key) {
        // A missing key reads as null here and as 0 in getInt; the OrDefault variants let the
        // caller choose the fallback.
        return storage.getString(key, null);
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        return storage.getString(key, defaultValue);
    }

    public static int getInt(String key) {
        return storage.getInt(key, 0);
    }

    public static int getIntOrDefault(String key, int defaultValue) {
        return storage.getInt(key, defaultValue);
    }

    public static boolean getBooleanOrDefault(String key, boolean defaultValue) {
        return storage.getBoolean(key, defaultValue);
    }
    
    /**
     * Returns a fixed key string without touching storage, so it works before init.
     */
    public static String getReportServiceName() {
        return "com.white.tap2.report_service_name";
    }
}
