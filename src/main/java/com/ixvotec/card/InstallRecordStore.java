/*
 * Wraps the private card_install_record preferences, storing text values by card id. getInstance
 * makes a new wrapper on every call, but all wrappers share the same file, and get returns null
 * for an unknown key.
 */
package com.ixvotec.card;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When each rewarded card's app was found installed: card id to epoch millis, as text.
 */
public class InstallRecordStore {

    private SharedPreferences prefs;

    private InstallRecordStore(Context context) {
        prefs = context.getSharedPreferences("card_install_record", Context.MODE_PRIVATE);
    }

    public static InstallRecordStore getInstance(Context context) {
        return new InstallRecordStore(context);
    }

    public void put(String key, String value) {
        // apply updates memory at once and writes to disk in the background.
        prefs.edit().putString(key, value).apply();
    }

    public String get(String key) {
        return prefs.getString(key, null);
    }
}
