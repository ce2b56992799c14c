// Stand-in for the AppLovin SDK (ad service; not rebuilt): loads and shows a placeholder ad.
package com.applovin.sdk;

public class AppLovinAdSize {
    public static final AppLovinAdSize BANNER = new AppLovinAdSize(50);
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize(-1);

    public final int height;

    private AppLovinAdSize(int height) {
        this.height = height;
    }
}
