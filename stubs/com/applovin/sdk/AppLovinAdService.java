// Stand-in for the AppLovin SDK (ad service; not rebuilt): loads and shows a placeholder ad.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

/** Each load hands a new placeholder ad to the listener on the main thread. */
public class AppLovinAdService {
    private static boolean failNextLoad;

    /** Set only by a test: the next load finds no ad. */
    public static void failNextLoad() {
        failNextLoad = true;
    }

    /**
     * The zone id is ignored, and all loads share one static failNextLoad switch.
     */
    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        loadNextAd(null, listener);
    }

    public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        final boolean noFill = failNextLoad;
        failNextLoad = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (noFill) {
                    listener.failedToReceiveAd(204);
                    return;
                }
                listener.adReceived(new AppLovinAd() {
                });
            }
        });
    }
}
