/*
 * Static access to the card_config preferences file. Each call fetches the file, and writes go
 * through apply.
 */
package com.ixvotec.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvotec.tile2.GameApp;

/**
 * The card counters and the stored install list, in their own preferences file.
 */
public class CardConfigStore {

    /**
     * Fetched on every call, so GameApp.appContext must already be set.
     */
    private static SharedPreferences prefs() {
        return GameApp.appContext.getSharedPreferences("card_config", Context.MODE_PRIVATE);
    }

    /**
     * -1 for a key never written.
     */
    public static int getInt(String key) {
        // -1 tells a key that was never written apart from a stored 0.
        return prefs().getInt(key, -1);
    }

    public static void setInt(String key, int value) {
        // apply returns at once and the disk write happens later, while reads see the value
        // immediately.
        prefs().edit().putInt(key, value).apply();
    }

    /**
     * Missing keys read as false here and as "" in getString.
     */
    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
