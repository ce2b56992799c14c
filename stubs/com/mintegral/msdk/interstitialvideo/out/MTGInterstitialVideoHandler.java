// Stand-in for the Mintegral SDK (ad service; not rebuilt): loads and shows a placeholder interstitial video.
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A load is answered on the main thread; a shown video plays through and closes.
 */
public class MTGInterstitialVideoHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final String unitId;
    private InterstitialVideoListener videoListener;
    private boolean ready;

    public MTGInterstitialVideoHandler(Context context, String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener l) {
        videoListener = l;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always succeeds on the main thread; onVideoLoadFail is never called, unlike the real
     * handler.
     */
    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                videoListener.onLoadSuccess(placementId, unitId);
                videoListener.onVideoLoadSuccess(placementId, unitId);
            }
        });
    }

    public void show() {
        if (!ready) {
            videoListener.onShowFail("not ready");
            return;
        }
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                videoListener.onAdShow();
                videoListener.onVideoComplete(placementId, unitId);
                videoListener.onAdClose(true);
            }
        });
    }
}
