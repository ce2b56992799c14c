/*
 * Shows a Facebook Audience Network native banner, rendered by the SDK template at 120dp height
 * and pinned to the bottom centre of the activity's content view. The constructor captures the
 * content view and requests the first ad. loadedAd becomes non-null only when onMediaDownloaded
 * fires, and that value gates both canShow and show. A failed load clears nativeBannerAd so
 * prepare can request again, and dismiss destroys the shown ad before requesting a fresh one. The
 * rendered view is built on first show and discarded when removed.
 */
package com.ixvotec.ad.facebook;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixvotec.ad.AdFactory;
import com.ixvotec.ad.AdListener2;
import com.ixvotec.ad.BaseAd;
import com.ixvotec.tile2.ui.AppActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

public class FacebookNativeAd extends BaseAd {
    private NativeBannerAd nativeBannerAd;
    // 根布局设置
    private ViewGroup parentView;
    private View adView;
    // 原生广告位置
    private String placementId = null;
    /**
     * Non-null means the media have downloaded and the ad can be rendered. dismiss clears it.
     */
    private Ad loadedAd = null;
    private boolean isAdShowed = false;

    public FacebookNativeAd(String placementId) {

        this.placementId = TextUtils.isEmpty(placementId) ?
                "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID" : placementId;

        initAd();
    }

    /**
     * Acts only while parentView is null. If an exception is thrown, it is logged and parentView
     * can stay null, which keeps canShow false.
     */
    private void initAd() {
        try {
            if (null == parentView) {
                parentView = (ViewGroup) AppActivity.getActivityRef().getWindow().getDecorView().findViewById(android.R.id.content);
                loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
            logMessage("init error. " + e.getMessage());
        }
    }

    /**
     * Acts only while nativeBannerAd is null, so dismiss and a failed load clear it to force a new
     * request.
     */
    private void loadAd() {
        if (null == nativeBannerAd) {
            // Instantiate a NativeBannerAd object.
            nativeBannerAd = new NativeBannerAd(AppActivity.getActivityRef(), placementId);
            nativeBannerAd.setAdListener(adListener);
            // The SDK is asked to cache all media, which is why readiness is taken from
            // onMediaDownloaded and not from onAdLoaded.
            nativeBannerAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
            doReport("ad_facebook_native_request");
            logMessage("init loadAd");
            // A newly requested ad has not been shown yet.
            isAdShowed = false;
        }
    }

    /**
     * Renders only when adView is null, so a repeated show reuses the attached view and only
     * re-applies the bottom-centre layout params. It relies on show having checked loadedAd,
     * because rendering needs the loaded nativeBannerAd.
     */
    private void showAdView() {
        if (parentView != null) {

            if (null == adView) {
                adView = NativeBannerAdView.render(parentView.getContext(), nativeBannerAd, NativeBannerAdView.Type.HEIGHT_120);
                parentView.addView(adView);
            }

            FrameLayout.LayoutParams adparams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            adparams.gravity = Gravity.BOTTOM | Gravity.CENTER;
            adView.setLayoutParams(adparams);

        }
    }

    /**
     * Clearing adView makes the next show render from whichever ad is loaded then.
     */
    private void removeAdView() {
        if (parentView != null && isAdShowed) {
            parentView.removeView(adView);
            adView = null;
            isAdShowed = false;
        }
    }

    @Override
    public void onDestroy(Activity a) {
        // Afterwards parentView is null, so canShow and show fail.
        super.onDestroy(a);
        removeAdView();
        parentView = null;
    }

    @Override
    public String getMediaName() {
        return AdFactory.FACEBOOK_NETWORK.toLowerCase();
    }

    @Override
    public int getAdNameId() {
        return 5002;
    }

    @Override
    public void setListener(AdListener2 listener) {

    }

    private NativeAdListener adListener = new NativeAdListener() {
        @Override
        public void onMediaDownloaded(Ad ad) {
            // Native 广告资源下载完成
            logMessage("Native ad finished downloading all assets.");
            // This is the only place loadedAd is set, so canShow turns true only after the media
            // are ready.
            loadedAd = ad;
            // 上报完成请求
            doReport("ad_facebook_native_requested");
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Native 广告加载失败
            logMessage("Native ad failed to load: " + adError.getErrorMessage());
            // Dropping the ad lets prepare and loadAd start a new request. loadedAd is left
            // unchanged.
            nativeBannerAd = null;
        }

        @Override
        public void onAdLoaded(Ad ad) {
            //广告加载完毕可以显示
            logMessage("Native ad is loaded and ready to be displayed!");
        }

        @Override
        public void onAdClicked(Ad ad) {
            logMessage("Native ad clicked!");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Native ad impression
            logMessage("Native ad impression logged!");
            // 上报显示广告
            doReport("ad_facebook_native_show");
        }
    };

    @Override
    public boolean canShow(int scene) {
        boolean canShow = (parentView != null && loadedAd != null);
        if (!canShow) {
            prepare();
        }
        logMessage("canShow= " + canShow);
        return canShow;
    }

    @Override
    public void prepare() {
        // Acts only while no ad is ready and no request is out, as after a failed load. loadAd
        // reports the request.
        if (loadedAd == null && nativeBannerAd == null) {
            loadAd();
            logMessage("prepare loadAd");
        }
    }

    @Override
    public boolean show(int scene) {
        try {
            if (loadedAd != null && parentView != null) {
                showAdView();
                isAdShowed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        logMessage("show() + isShow = " + isAdShowed);
        return isAdShowed;
    }

    /**
     * Always returns true. Acts only once show has rendered adView. Order matters: detach the
     * view, then destroy and drop the ad, then load a replacement.
     */
    @Override
    public boolean dismiss(int reason) {
        if (parentView != null && adView != null) {
            logMessage("dismiss");
            removeAdView();
            loadedAd = null;
            nativeBannerAd.destroy();
            nativeBannerAd = null;
            loadAd();
        }
        return true;
    }

    private void logMessage(String msg) {
        super.log("FacebookNativeAd", placementId + "\t\t" + msg);
    }

}
