// Stand-in for the AppLovin SDK (ad service; not rebuilt): loads and shows a placeholder ad.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    /** A dialog that displays the ad, then hides it on the main thread. */
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            private AppLovinAdDisplayListener displayListener;

            public void setAdDisplayListener(AppLovinAdDisplayListener l) {
                displayListener = l;
            }

            public void setAdClickListener(AppLovinAdClickListener l) {
            }

            // Shows nothing: display is reported at once and hiding on the next main-looper turn,
            // and clicks are never reported.
            public void showAndRender(final AppLovinAd ad) {
                displayListener.adDisplayed(ad);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        displayListener.adHidden(ad);
                    }
                });
            }
        };
    }
}
