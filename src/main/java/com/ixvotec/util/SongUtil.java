/*
 * Per-song unlock flags are stored in the song_unlock preferences, keyed by the decimal song id,
 * beside a played check that asks the native game.
 */
package com.ixvotec.util;

import android.content.SharedPreferences;

import com.ixvotec.tile2.GameApp;

/**
 * Songs as the Java side knows them: whether one was played (asked of the game), and the unlock
 * flags that web pages grant, which the game reads back through isSongUnlocked/getSongUnlockFlag.
 */
public class SongUtil {

    private static SharedPreferences prefs() {
        return GameApp.appContext.getSharedPreferences("song_unlock", 0);
    }

    public static boolean isSongPlayed(int songId) {
        // The native game answers this; nothing here stores play history.
        return NativeUtil.hasSongBeenPlayed(songId);
    }

    public static void setFeatureValue(int songId, int value) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value.
        prefs().edit().putInt(String.valueOf(songId), value).apply();
    }

    /**
     * 0 for a song no page has unlocked.
     */
    public static int getFeatureValue(int songId) {
        return prefs().getInt(String.valueOf(songId), 0);
    }

    public static boolean isFeatureEnabled(int songId) {
        // Only positive values count, so 0 and negative values read as locked.
        return getFeatureValue(songId) > 0;
    }
}
