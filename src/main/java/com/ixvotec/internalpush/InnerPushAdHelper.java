/*
 * Static checks and show calls for the house ads, each passed to its manager. A page or a video
 * can be shown only while none of the same kind is up.
 */
package com.ixvotec.internalpush;

import android.app.Activity;
import android.content.Context;

import com.ixvotec.internalpush.video.VideoAdManager;
import com.ixvotec.tile2.ui.AppActivity;

/**
 * The house ads that the ad waterfall can fall back on: an interstitial page and a video.
 */
public class InnerPushAdHelper {
    public static boolean canShowInterstitial(Context context) {
        return !InterstitialPageManager.getInstance().isShowing();
    }

    public static boolean showInterstitial(Activity activity) {
        return InterstitialPageManager.getInstance().show(activity);
    }

    public static boolean canShowVideo(int scene, boolean clicked) {
        // scene and clicked are not used; the only test is whether a video is playing.
        return !VideoAdManager.isPlaying();
    }

    public static boolean showVideo(int scene) {
        // Plays on the current game activity; returns false if there is none or a video is already
        // playing.
        return VideoAdManager.play(AppActivity.getActivityRef());
    }
}
