// Stand-in for the MoPub SDK (ad service; not rebuilt): initialises its mediated networks and loads custom events by class name.
package com.mopub.mobileads;

import android.app.Activity;

import com.mopub.common.MoPub;

import java.util.HashMap;
import java.util.Map;

/**
 * Each ad unit loads the rewarded custom event that the stand-in's server waterfall names.
 */
public class MoPubRewardedVideos {
    static final String CUSTOM_EVENT = "com.mopub.mobileads.TiktokAudienceAdRewardedVideoAdapter";

    static MoPubRewardedVideoListener videoListener;
    static final Map<String, CustomEventRewardedVideo> events = new HashMap<>();

    public static void setRewardedVideoListener(MoPubRewardedVideoListener l) {
        videoListener = l;
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        CustomEventRewardedVideo event = events.get(adUnitId);
        return event != null && event.hasVideoAvailable();
    }

    public static void loadRewardedVideo(String adUnitId) {
        Activity activity = MoPub.getActivity();
        // Both extras maps are always empty here, unlike MoPub, which passes the server's
        // configuration to the custom event.
        Map<String, Object> localExtras = new HashMap<>();
        Map<String, String> serverExtras = new HashMap<>();
        try {
            CustomEventRewardedVideo event = (CustomEventRewardedVideo) Class.forName(CUSTOM_EVENT).newInstance();
            events.put(adUnitId, event);
            event.checkAndInitializeSdk(activity, localExtras, serverExtras);
            event.loadWithSdkInitialized(activity, localExtras, serverExtras);
        } catch (Exception e) {
            events.remove(adUnitId);
            if (videoListener != null) {
                videoListener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.INTERNAL_ERROR);
            }
        }
    }

    public static void showRewardedVideo(String adUnitId) {
        CustomEventRewardedVideo event = events.get(adUnitId);
        if (event != null) {
            event.showVideo();
        }
    }

    static String adUnitOf(Class<? extends CustomEventRewardedVideo> clazz) {
        for (Map.Entry<String, CustomEventRewardedVideo> e : events.entrySet()) {
            if (e.getValue().getClass() == clazz) {
                return e.getKey();
            }
        }
        return null;
    }
}
