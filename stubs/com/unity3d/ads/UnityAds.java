// Stand-in for the Unity Ads SDK (ad service; not rebuilt): loads and shows a placeholder video.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * A placement starts loading the first time it is asked about after initialize and is ready on
 * the main thread; a shown video plays to its end and the placement loads again.
 */
public class UnityAds {
    public enum FinishState {
        COMPLETED
    }

    public enum UnityAdsError {
        SHOW_ERROR
    }

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Set<String> LOADING = new HashSet<>();
    private static final Set<String> READY = new HashSet<>();
    private static IUnityAdsListener adsListener;

    /**
     * Always true in this stub, unlike Unity Ads, which answers by the device's Android version.
     */
    public static boolean isSupported() {
        return true;
    }

    /**
     * The game ID is ignored in this stub, unlike Unity Ads, which fetches the game's placements
     * with it.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        adsListener = listener;
    }

    public static boolean isReady(String placementId) {
        if (adsListener != null && LOADING.add(placementId)) {
            load(placementId);
        }
        return READY.contains(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        if (!READY.remove(placementId)) {
            adsListener.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId + " is not ready");
            return;
        }
        adsListener.onUnityAdsStart(placementId);
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                adsListener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                load(placementId);
            }
        });
    }

    private static void load(final String placementId) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                READY.add(placementId);
                adsListener.onUnityAdsReady(placementId);
            }
        });
    }
}
