// Stand-in for the AppLovin SDK (ad service; not rebuilt): loads and shows a placeholder ad.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

/** Preloads one ad; a shown video is displayed, played to its end, rewarded and hidden. */
public class AppLovinIncentivizedInterstitial {
    private final AppLovinSdk sdk;
    private final String zoneId;
    private AppLovinAd preloaded;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(null, sdk);
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public void preload(final AppLovinAdLoadListener loadListener) {
        sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            public void adReceived(AppLovinAd ad) {
                preloaded = ad;
                loadListener.adReceived(ad);
            }

            public void failedToReceiveAd(int errorCode) {
                loadListener.failedToReceiveAd(errorCode);
            }
        });
    }

    public void show(Context context, final AppLovinAdRewardListener rewardListener,
            final AppLovinAdVideoPlaybackListener videoListener, final AppLovinAdDisplayListener displayListener,
            AppLovinAdClickListener clickListener) {
        final AppLovinAd ad = preloaded;
        if (ad == null) {
            return;
        }
        preloaded = null;
        // No video plays: display and playback start are reported at once. The next main-looper
        // turn reports full viewing, a reward with an empty map and hiding. The click listener and
        // context go unused.
        displayListener.adDisplayed(ad);
        videoListener.videoPlaybackBegan(ad);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                videoListener.videoPlaybackEnded(ad, 100, true);
                rewardListener.userRewardVerified(ad, new HashMap<String, String>());
                displayListener.adHidden(ad);
            }
        });
    }
}
