/*
 * Static holder of the internal_push preferences. Before init, reads return their defaults (null
 * for strings) and writes are dropped without notice. After init, all callers in the process share
 * one SharedPreferences.
 */
package com.ixvotec.internalpush.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the internal push module. Readers get their default until init has run.
 */
public class PushPrefs {
    private static SharedPreferences sPrefs;

    public static void init(Context context) {
        sPrefs = context.getSharedPreferences("internal_push", Context.MODE_PRIVATE);
    }

    public static int getIntOrDefault(String key, int def) {
        return sPrefs == null ? def : sPrefs.getInt(key, def);
    }

    public static String getString(String key) {
        return sPrefs == null ? null : sPrefs.getString(key, null);
    }

    public static void putInt(String key, int value) {
        if (sPrefs != null) {
            sPrefs.edit().putInt(key, value).apply();
        }
    }

    public static void putString(String key, String value) {
        if (sPrefs != null) {
            // apply updates memory at once and writes to disk in the background.
            sPrefs.edit().putString(key, value).apply();
        }
    }
}
