// Stand-in for the Pangle SDK (ad service; not rebuilt): loads and plays placeholder full-screen and rewarded videos.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * A load is answered on the main thread with an ad for the slot.
 */
public class TTAdNative {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    /**
     * Loads never fail, so onError is never called, and the full-screen load ignores its slot.
     */
    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener l) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                l.onFullScreenVideoCached();
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener l) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                l.onRewardVideoCached();
            }
        });
    }
}
