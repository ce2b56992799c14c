/*
 * Wraps one AdMob interstitial behind the BaseAd interface. The constructor picks the ad unit,
 * builds and loads the InterstitialAd, and starts a background lookup of the advertising ID. After
 * that the anonymous AdListener drives the state. A load sets isAdLoaded, which canShow reports. A
 * close drops the ad, requests a new one through newRequest and forwards the close to the
 * registered AdListener2. mReqAdSource is shared by every AdStatReporter call: init sets it to 1,
 * while prepare and onAdClosed set it to 2. Each load builds its AdRequest through getAdRequest,
 * so the GDPR choice is read again for every request.
 */
package com.ixvotec.ad.Admob;

import android.os.Bundle;
import android.text.TextUtils;

import com.ixvotec.ad.AdFactory;
import com.ixvotec.ad.AdListener2;
import com.ixvotec.ad.BaseAd;
import com.ixvotec.report.AdFailureReporter;
import com.ixvotec.policy.gdpr.GdprHelper;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.report.ad.AdStatReporter;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AdmobAds extends BaseAd {
    public static final String AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_UNIT_ID";
    public static final String AD_ID_1 = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_UNIT_ID_1";
    private static final String TAG = "AdmobAds";

    private InterstitialAd mInterstitialAd;
    private String mAdmobId;
    private boolean isAdLoaded;
    private int mReqAdSource = 1;

    private AdListener2 mIAdListener;
    /**
     * These SDK callbacks are the only place isAdLoaded becomes true, so canShow and the stat
     * reports depend on their arrival.
     */
    private AdListener mAdListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            if (mIAdListener != null){
                mIAdListener.onAdClosed();
            }
            log("onAdClosed");
            // Dropping the shown ad makes newRequest take the init branch, which builds a fresh
            // InterstitialAd with this same listener and loads it.
            mInterstitialAd = null;
            isAdLoaded = false;
            newRequest();
            // This is set after newRequest, and init inside newRequest resets it to 1. This report
            // and the later load results of the new ad therefore carry 2.
            mReqAdSource = 2;
            new AdStatReporter().report(1, 0, mReqAdSource, 101);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            new AdFailureReporter().report(2, errorCode, "");
            int myErrorCode;
            // Folds SDK error codes into three values for the stat report: a network error gives
            // 2, no fill gives 1, and any other code gives 4.
            switch (errorCode) {
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    // 当因网络问题而导致广告请求失败时触发。 这意味着该设备无法连接到互联网。
                    myErrorCode = 2;
                    break;

                case AdRequest.ERROR_CODE_NO_FILL:
                    // 因广告请求成功但没有返回广告而导致广告请求失败时触发。
                    myErrorCode = 1;
                    break;

                default:
                    myErrorCode = 4;
                    break;
            }
            new AdStatReporter().report(3, myErrorCode, mReqAdSource, 101);
            log("onAdFailedToLoad = " + errorCode+"  myErrorCode:"+myErrorCode);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            log("onAdLeftApplication");
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            log("onAdOpened");
            if (mIAdListener != null){
                mIAdListener.onAdOpened();
            }
            doReport("ad_admob_intestitial_show");
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // canShow reads this flag, so the ad is offered to callers only after this callback
            // has run.
            isAdLoaded = true;
            new AdStatReporter().report(2, 0, mReqAdSource, 101);
            log("onAdLoaded");
            doReport("ad_admob_intestitial_requested");
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            log("onAdImpression");
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            doReport("ad_admob_intestitial_click");
        }
    };

    /**
     * An empty or null id falls back to AD_ID. The load starts before the construction report is
     * sent.
     */
    public AdmobAds(String admobId){
        if (TextUtils.isEmpty(admobId)){
            mAdmobId = AD_ID;
        } else {
            mAdmobId = admobId;
        }
        init();
        initGoogleAdId();
        mReqAdSource = 1;
        new AdStatReporter().report(1, 0, mReqAdSource, 101);
    }

    /**
     * The lookup runs on a new thread because getAdvertisingIdInfo blocks and may not be called on
     * the main thread. The ID is stored under GOOGLE_AD_ID only once Cocos2dxHelper reports it is
     * initialised, and any exception is swallowed.
     */
    public void initGoogleAdId(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(
                            AppActivity.getActivityRef());
                    String id = adInfo.getId();
                    log("AdvertisingId "+id);
                    if (Cocos2dxHelper.sInited){
                        Cocos2dxHelper.setStringForKey("GOOGLE_AD_ID", id);
                        log("Set AdvertisingId "+id);
                    }
                } catch (Exception e) {
                    // 获取失败时忽略
                }
            }
        }).start();
    }

    /**
     * Builds and loads the interstitial only when none exists, so a repeated call cannot replace a
     * pending ad. Exceptions are printed, not rethrown.
     */
    private void init() {
        mReqAdSource = 1;
        try {
            if (mInterstitialAd == null) {
                mInterstitialAd = new InterstitialAd(AppActivity.getActivityRef());
                mInterstitialAd.setAdUnitId(mAdmobId);
                mInterstitialAd.setAdListener(mAdListener);
                isAdLoaded = false;
                mInterstitialAd.loadAd(getAdRequest());
                doReport("ad_admob_intestitial_request");
                log("prepare");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 申请新的广告
     */
    private void newRequest() {
        // Rebuilds through init when the ad was dropped after a close. Otherwise it reloads only
        // while the current ad is not loaded, so a ready ad is never replaced.
        if (null == mInterstitialAd) {
            init();
        } else if (!mInterstitialAd.isLoaded()) {
            log("prepare");
            mInterstitialAd.loadAd(getAdRequest());
            doReport("ad_admob_intestitial_request");
        }
    }

    private AdRequest getAdRequest() {
        // 不能使用个性化广告时请求非个性化广告
        AdRequest request;
        // The npa extra set to "1" asks the AdMob adapter for a non-personalised ad whenever the
        // GDPR helper refuses personalised ads.
        if (!GdprHelper.canUsePersonalizedAds(AppActivity.getActivityRef())) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {//可以获取个性化广告
            request = new AdRequest.Builder()
                    .build();
        }
        return request;
    }

    /**
     * 返回广告是否可以显示
     */
    @Override
    public boolean canShow(int position) {
        // The position is ignored; the result is just the flag set by onAdLoaded and cleared by
        // init or onAdClosed.
        boolean isShow = isAdLoaded;

        log("canShow = " + isShow);
        return isShow;
    }

    /**
     * 显示广告
     *
     * @return 是否显示广告成功
     */
    @Override
    public boolean show(int disPlacement) {
        // Readiness here comes from the SDK's isLoaded, not from isAdLoaded. When nothing is
        // ready, a reload starts instead. true means only that show() was called, before
        // onAdOpened arrives.
        boolean isShow = false;
        try {
            if (null != mInterstitialAd) {
                if (mInterstitialAd.isLoaded()) {
                    log("show---adapter name = " + mInterstitialAd.getMediationAdapterClassName());
                    mInterstitialAd.show();
                    isShow = true;
                } else {
                    newRequest();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        log("show() + isShow = " + isShow);
        return isShow;
    }

    /**
     * 申请广告
     */
    @Override
    public void prepare() {
        // Marks the request as coming from prepare for the stat reports, then loads only if no
        // ready ad exists.
        mReqAdSource = 2;
        newRequest();
    }

    @Override
    public String getMediaName() {
        return AdFactory.ADMOB_NETWORK.toLowerCase();
    }

    @Override
    public void setListener(AdListener2 adListener2){
        mIAdListener = adListener2;
    }

    @Override
    public int getAdNameId() {
        return 2001;
    }

    /**
     * Every message carries the ad unit id, so logs from instances with different units can be
     * told apart.
     */
    private void log(String value) {
        super.log(TAG, mAdmobId + "\t\t" + value);
    }
}
