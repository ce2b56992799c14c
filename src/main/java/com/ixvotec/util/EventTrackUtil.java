/*
 * Each method builds a fresh Bundle of Firebase Analytics parameters for one game event and logs
 * it under a fixed event name through FirebaseAnalyticsWrapper.instance.
 */
package com.ixvotec.util;

import android.os.Bundle;

import com.ixvotec.analytics.FirebaseAnalyticsWrapper;
import com.google.firebase.analytics.FirebaseAnalytics;

public class EventTrackUtil {

    public static void trackEvent(String itemName){
        // Logs the event name exactly as given, with an empty parameter bundle.
        Bundle bundle = new Bundle();
        FirebaseAnalyticsWrapper.instance.logEvent(itemName, bundle);
    }

    public static void trackLevelUp(int newLevel){
        Bundle bundle = new Bundle();
        // CHARACTER is always the literal L here, with the level widened to a long.
        bundle.putString(FirebaseAnalytics.Param.CHARACTER, "L");
        bundle.putLong(FirebaseAnalytics.Param.LEVEL, newLevel);
        FirebaseAnalyticsWrapper.instance.logEvent("level_up", bundle);
    }

    public static void trackUnlockSong(int longSongId){
        Bundle bundle = new Bundle();
        bundle.putLong(FirebaseAnalytics.Param.ITEM_ID, longSongId);
        FirebaseAnalyticsWrapper.instance.logEvent("piano_unlock_tall_song", bundle);
    }

    public static void trackBuySong(int songId){
        Bundle bundle = new Bundle();
        bundle.putLong(FirebaseAnalytics.Param.ITEM_ID, songId);
        FirebaseAnalyticsWrapper.instance.logEvent("piano_buy_song", bundle);
    }

//    post_score event params
    public static void trackPostScore(int songId, int level, int score){
        Bundle bundle = new Bundle();
        // The song id goes under CHARACTER as text, so song 12 is logged as the string 12 beside
        // the numeric level and score.
        bundle.putString(FirebaseAnalytics.Param.CHARACTER, String.valueOf(songId));
        bundle.putLong(FirebaseAnalytics.Param.LEVEL, level);
        bundle.putLong(FirebaseAnalytics.Param.SCORE, score);
        FirebaseAnalyticsWrapper.instance.logEvent("post_score", bundle);
    }

    public static void trackSpendVirtualCurrency(int num, String type){
        Bundle bundle = new Bundle();
        // The currency type is logged twice, as item_name and as the virtual currency name.
        bundle.putString("item_name", type);
        // Math.abs turns a spend of -50 into 50.0, so callers may pass either sign;
        // Integer.MIN_VALUE stays negative because its absolute value overflows.
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, Math.abs(num));
        bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, type);
        FirebaseAnalyticsWrapper.instance.logEvent("spend_virtual_currency", bundle);
    }

    public static void trackEarnVirtualCurrency(int num, String type){
        Bundle bundle = new Bundle();
        // Same magnitude rule as spending, without an item_name parameter.
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, Math.abs(num));
        bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, type);
        FirebaseAnalyticsWrapper.instance.logEvent("earn_virtual_currency", bundle);
    }
}
