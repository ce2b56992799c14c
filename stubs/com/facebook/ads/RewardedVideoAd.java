// Stand-in for the Facebook Audience Network SDK (ad service; not rebuilt): loads and shows a placeholder ad.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A load is answered on the main thread; a shown video is seen, completed and closed. */
public class RewardedVideoAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private static boolean closeNextEarly;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onAdLoaded(RewardedVideoAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Set only by a test: the user closes the next video before its end. */
    public static void closeNextVideoEarly() {
        closeNextEarly = true;
    }

    /**
     * Plays no video in this stub: completion (left out after closeNextVideoEarly) and the close
     * follow at once on the main thread, where the SDK waits for the video and the user.
     */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        final boolean early = closeNextEarly;
        closeNextEarly = false;
        listener.onLoggingImpression(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!early) {
                    listener.onRewardedVideoCompleted();
                }
                listener.onRewardedVideoClosed();
            }
        });
        return true;
    }

    public void destroy() {
        loaded = false;
    }
}
