// Stand-in for the Google Mobile Ads SDK (ad service; not rebuilt): loads and shows a placeholder ad.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdLeftApplication() {}
    public void onAdOpened() {}
    public void onAdLoaded() {}
    public void onAdImpression() {}
    public void onAdClicked() {}
}
