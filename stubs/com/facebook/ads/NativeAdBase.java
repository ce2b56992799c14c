// Stand-in for the Facebook Audience Network SDK (ad service; not rebuilt): loads and shows a placeholder ad.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** A load is answered on the main thread: loaded, then its media downloaded. */
public abstract class NativeAdBase implements Ad {
    public enum MediaCacheFlag {
        ALL
    }

    private static boolean failNextLoad;
    private NativeAdListener listener;

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /** Set only by a test: the next load finds no ad. */
    public static void failNextLoad() {
        failNextLoad = true;
    }

    /**
     * The flag is ignored and no network call is made: the load succeeds unless failNextLoad was
     * called, which only this stub offers.
     */
    public void loadAd(MediaCacheFlag flag) {
        final boolean noFill = failNextLoad;
        failNextLoad = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (noFill) {
                    listener.onError(NativeAdBase.this, new AdError(1001, "No fill"));
                    return;
                }
                listener.onAdLoaded(NativeAdBase.this);
                listener.onMediaDownloaded(NativeAdBase.this);
            }
        });
    }

    public void destroy() {
    }

    void onShown() {
        listener.onLoggingImpression(this);
    }
}
