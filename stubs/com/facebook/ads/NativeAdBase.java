// Stand-in for the Facebook Audience Network SDK (ad service; not rebuilt): loads and shows a placeholder ad.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** A load is answered on the main thread: loaded, then its media downloaded. */
public abstract class NativeAdBase implements Ad {
    public enum MediaCacheFlag {
        ALL
    }

    private NativeAdListener listener;

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(MediaCacheFlag flag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(NativeAdBase.this);
                listener.onMediaDownloaded(NativeAdBase.this);
            }
        });
    }

    void onShown() {
        listener.onLoggingImpression(this);
    }
}
