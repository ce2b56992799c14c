/*
 * Wraps one private SharedPreferences file named "web_user_data". The game writes values in and
 * pages read them through the activity and the IPC handler. Named helpers map to fixed keys, and
 * the generic put and get methods reach any key. Every write goes through apply.
 */
package com.ixvotec.webview.ipc.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the game hands to its web pages (login state, player info, currency counts, device JSON,
 * song lock states) and what the pages leave for the game (feedback), in one preferences file.
 */
public class UserDataManager {

    /**
     * Every instance uses the same file, so values written through one instance are seen by all
     * the others.
     */
    private SharedPreferences prefs;

    private UserDataManager(Context context) {
        prefs = context.getSharedPreferences("web_user_data", Context.MODE_PRIVATE);
    }

    /**
     * Not a cached singleton: each call builds a fresh wrapper, which is cheap because only the
     * preferences handle is kept.
     */
    public static UserDataManager getInstance(Context context) {
        return new UserDataManager(context);
    }

    public void put(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after a write sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    /**
     * A key keeps the type it was last written with, so reading an int key with getString throws
     * ClassCastException.
     */
    public void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void setString(String key, String value) {
        put(key, value);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    /**
     * Stored as a boolean under "is_login", and isLogin defaults to false when it is unset.
     */
    public void setLoggedIn(boolean login) {
        prefs.edit().putBoolean("is_login", login).apply();
    }

    public boolean isLogin() {
        return prefs.getBoolean("is_login", false);
    }

    public void setPlayerInfo(String info) {
        put("player_info", info);
    }

    /**
     * Reads the "player_info" value that setPlayerInfo writes, and gives "" when it is unset.
     */
    public String getUserInfo() {
        return getString("player_info", "");
    }

    public void setWebData(String json) {
        put("web_data", json);
    }

    public String getWebData() {
        return getString("web_data", "");
    }

    public void setSongLockState(String json) {
        put("song_lock_state", json);
    }

    public String getSongLockState() {
        return getString("song_lock_state", "");
    }
}
