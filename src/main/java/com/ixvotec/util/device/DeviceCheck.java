/*
 * Session and purchase state. The session hooks store start and stop times as decimal strings in
 * PrefsUtil, isNewPlayer reads the first start back, and isAdFree reads the flag the pay code
 * leaves in the engine's preference file.
 */
package com.ixvotec.util.device;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.PrefsUtil;
import com.ixvotec.util.score.SongScore;

import org.cocos2dx.lib.Cocos2dxHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's session and purchase state as kept in preferences.
 */
public class DeviceCheck {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long NEW_PLAYER_MILLIS = 24 * 60 * 60 * 1000L;

    /** The first session's start is kept. */
    public static void onSessionStart(long time) {
        // A null value means no session was ever stored, so later calls leave the first time
        // intact.
        if (PrefsUtil.getString("key_first_session_time") == null) {
            PrefsUtil.putString("key_first_session_time", String.valueOf(time));
        }
    }

    public static void onSessionStop(long time) {
        // Overwritten on every call, so only the latest stop is kept.
        PrefsUtil.putString("key_last_session_stop", String.valueOf(time));
    }

    /** True until a day has passed since the first session. */
    public static boolean isNewPlayer() {
        String first = PrefsUtil.getString("key_first_session_time");
        // With no stored start the player counts as new. A start stored 3 hours ago gives
        // 10,800,000 ms, which is under the limit, so the result is true.
        return first == null || System.currentTimeMillis() - Long.parseLong(first) < NEW_PLAYER_MILLIS;
    }

    /** True once "remove ads" is owned: the pay code writes it to the engine's preferences. */
    public static boolean isAdFree() {
        // Only the exact string "1" counts, and a missing key reads as "0".
        return "1".equals(GameApp.appContext.getSharedPreferences(Cocos2dxHelper.getSharedPreferenceName(), 0)
                .getString("UD_ACT_ANDROID_ADS_CLEAR", "0"));
    }

    /** Only the first time is kept. */
    public static void setNotificationFirstTime(long time) {
        if (PrefsUtil.getString("key_notification_first_time") == null) {
            PrefsUtil.putString("key_notification_first_time", String.valueOf(time));
        }
    }

    /** Song scores live on the native side; none are kept here. */
    public static List<SongScore> getSongScores() {
        // Returns a fresh empty list on each call, which callers may modify.
        return new ArrayList<SongScore>();
    }
}
