// Stand-in for the MoPub SDK (ad service; not rebuilt): initialises its mediated networks and loads custom events by class name.
package com.mopub.mobileads;

import com.mopub.common.MoPubReward;

import java.util.Collections;

/**
 * Passes a custom event's report on to the app's listener under the ad unit that loaded it.
 */
public class MoPubRewardedVideoManager {
    /**
     * The ad network ID is ignored in this stub, so the ad unit is found from the custom event
     * class alone, unlike MoPub, which also uses the ID to tell units apart.
     */
    public static void onRewardedVideoLoadSuccess(Class<? extends CustomEventRewardedVideo> c, String id) {
        String unit = MoPubRewardedVideos.adUnitOf(c);
        if (MoPubRewardedVideos.videoListener != null && unit != null) {
            MoPubRewardedVideos.videoListener.onRewardedVideoLoadSuccess(unit);
        }
    }

    public static void onRewardedVideoLoadFailure(Class<? extends CustomEventRewardedVideo> c, String id, MoPubErrorCode code) {
        String unit = MoPubRewardedVideos.adUnitOf(c);
        if (MoPubRewardedVideos.videoListener != null && unit != null) {
            MoPubRewardedVideos.videoListener.onRewardedVideoLoadFailure(unit, code);
        }
    }

    public static void onRewardedVideoStarted(Class<? extends CustomEventRewardedVideo> c, String id) {
        String unit = MoPubRewardedVideos.adUnitOf(c);
        if (MoPubRewardedVideos.videoListener != null && unit != null) {
            MoPubRewardedVideos.videoListener.onRewardedVideoStarted(unit);
        }
    }

    public static void onRewardedVideoClicked(Class<? extends CustomEventRewardedVideo> c, String id) {
        String unit = MoPubRewardedVideos.adUnitOf(c);
        if (MoPubRewardedVideos.videoListener != null && unit != null) {
            MoPubRewardedVideos.videoListener.onRewardedVideoClicked(unit);
        }
    }

    public static void onRewardedVideoClosed(Class<? extends CustomEventRewardedVideo> c, String id) {
        String unit = MoPubRewardedVideos.adUnitOf(c);
        if (MoPubRewardedVideos.videoListener != null && unit != null) {
            MoPubRewardedVideos.videoListener.onRewardedVideoClosed(unit);
        }
    }

    public static void onRewardedVideoCompleted(Class<? extends CustomEventRewardedVideo> c, String id, MoPubReward reward) {
        String unit = MoPubRewardedVideos.adUnitOf(c);
        if (MoPubRewardedVideos.videoListener != null && unit != null) {
            MoPubRewardedVideos.videoListener.onRewardedVideoCompleted(Collections.singleton(unit), reward);
        }
    }

    public static void onRewardedVideoPlaybackError(Class<? extends CustomEventRewardedVideo> c, String id, MoPubErrorCode code) {
        String unit = MoPubRewardedVideos.adUnitOf(c);
        if (MoPubRewardedVideos.videoListener != null && unit != null) {
            MoPubRewardedVideos.videoListener.onRewardedVideoPlaybackError(unit, code);
        }
    }
}
