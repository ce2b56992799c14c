/*
 * Interface only; SharedPrefsImpl backs it with one SharedPreferences file.
 */
package com.ixvotec.util;

/**
 * A key-value preference store (PrefsUtil and the engine's Cocos2dxHelper read and write
 * through it).
 */
public interface PreferenceStorage {
    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    /**
     * The getters return defaultValue when the key has never been written.
     */
    String getString(String key, String defaultValue);

    int getInt(String key, int defaultValue);

    boolean getBoolean(String key, boolean defaultValue);
}
