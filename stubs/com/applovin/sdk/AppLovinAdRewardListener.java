// Stand-in for the AppLovin SDK (ad service; not rebuilt): loads and shows a placeholder ad.
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener {
    void userRewardVerified(AppLovinAd ad, Map response);
    void userOverQuota(AppLovinAd ad, Map response);
    void userRewardRejected(AppLovinAd ad, Map response);
    void validationRequestFailed(AppLovinAd ad, int responseCode);
    void userDeclinedToViewAd(AppLovinAd ad);
}
