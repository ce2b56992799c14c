/*
 * Wraps one AdMob rewarded video behind BaseAd. The constructor creates a RewardedAd for the
 * chosen unit and posts its load to the main looper through mAdHandler. The load callback sets
 * isAdLoaded, which canShow reports and show requires. show passes the shared adCallback, which
 * tracks whether a reward was earned. On a close or a failure to show, adCallback tells the
 * AdListener2 whether the video went unwatched, drops mAd and requests a fresh ad through
 * newRequest. mReqAdSource goes into each AdStatReporter call: init sets it to 1 and prepare sets
 * it to 2.
 */
package com.ixvotec.ad.Admob;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixvotec.ad.AdFactory;
import com.ixvotec.ad.AdListener2;
import com.ixvotec.ad.BaseAd;
import com.ixvotec.report.AdFailureReporter;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.report.ad.AdStatReporter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdmobVideoAd extends BaseAd {
    public static final String AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_UNIT_ID";
    private static final String TAG = "AdmobVideoAd";

    private RewardedAd mAd;
    private Handler mAdHandler;
    private boolean isAdLoaded;
    private String mAdmobId;
    private AdListener2 mIAdListener;
    private int mReqAdSource = 1;

    /**
     * A single instance is passed to every show call, so state kept here spans all videos shown by
     * this object.
     */
    RewardedAdCallback adCallback = new RewardedAdCallback() {
        private boolean isRewarded = false;
        @Override
        public void onRewardedAdOpened() {
            log("onRewardedAdOpened");
            doReport("ad_admob_video_show");
            if (mIAdListener != null){
                mIAdListener.onRewardedAdOpened();
            }
        }

        @Override
        public void onRewardedAdClosed() {
            log(TAG, "onRewardedAdClosed");
            if (mIAdListener != null){
                // The argument is true when no reward arrived before the close. For example, a
                // video closed early gives true, and one watched up to its reward gives false.
                mIAdListener.onRewardedAdClosed(!isRewarded);
            }
            // 回调对象会被复用，重置奖励状态
            isRewarded = false;
            // Dropping mAd makes newRequest go through init, which builds a new RewardedAd rather
            // than reloading the one just shown.
            mAd = null;
            isAdLoaded = false;
            newRequest();//申请新的广告
        }

        @Override
        public void onUserEarnedReward(@NonNull RewardItem reward) {
            log("onUserEarnedReward");
            // Only the reward is recorded here; the listener learns of it when the ad closes.
            isRewarded = true;
        }

        @Override
        public void onRewardedAdFailedToShow(int errorCode) {
            // 广告显示失败
            log("onRewardedAdFailedToShow: "+errorCode);
            new AdFailureReporter().report(1, errorCode, "");
            if (mIAdListener != null){
                // show() has already answered true, so the caller hears the video end unwatched.
                mIAdListener.onRewardedAdClosed(true);
            }
            // The failed ad is not shown again: a new one is loaded as after a close.
            mAd = null;
            isAdLoaded = false;
            newRequest();
        }
    };

    public AdmobVideoAd(String admobId) {
        if (TextUtils.isEmpty(admobId)) {
            mAdmobId = AD_ID;
        } else {
            mAdmobId = admobId;
        }
        init();
    }

    private void init() {
        mReqAdSource = 1;
        try {
            if (mAd == null) {
                // The handler is bound to the main looper, so loadAd posts the SDK load onto the
                // UI thread whatever thread init runs on.
                mAdHandler = new Handler(AppActivity.getActivityRef().getMainLooper());
                mAd = new RewardedAd(AppActivity.getActivityRef(), mAdmobId);
                isAdLoaded = false;
                loadAd();
                new AdStatReporter().report(1, 0, mReqAdSource, 101);
            }
        } catch (Exception e) {
           log("init error:"+e.getMessage());
        }
    }

    /**
     * The load runs later on the main thread, so isAdLoaded stays false until onRewardedAdLoaded
     * arrives, and calls made in the meantime see no ad.
     */
    private void loadAd() {
        mAdHandler.post(new Runnable() {
            @Override
            public void run() {
                RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                    @Override
                    public void onRewardedAdLoaded() {
                        // 广告加载成功
                        log("onRewardedAdLoaded");
                        isAdLoaded = true;
                        new AdStatReporter().report(2, 0, mReqAdSource, 101);
                        doReport("ad_admob_video_requested");
                    }

                    @Override
                    public void onRewardedAdFailedToLoad(int errorCode) {
                        log("onRewardedAdFailedToLoad:"+errorCode);
                        isAdLoaded = false;
                        int myErrorCode;
                        // Uses the same mapping as the interstitial: a network error gives 2, no
                        // fill gives 1, and any other code gives 4.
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
                        log("onAdFailedToLoad = " + errorCode + "  myErrorCode:" + myErrorCode);
                    }
                };
                mAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
                doReport("ad_admob_video_request");
                log("loadAd " + mAdmobId);
            }
        });
    }

    private void newRequest() {
        // A null mAd means the last ad was closed or failed to show, so init rebuilds it.
        // Otherwise a load starts only while no ad is ready.
        if (null == mAd) {
            init();
        } else if (!isAdLoaded) {
            loadAd();
            new AdStatReporter().report(1, 0, mReqAdSource, 101);
        }
    }

    /**
     * 返回广告是否可以显示
     */
    @Override
    public boolean canShow(int position) {
        // The position is ignored; the result is the flag set by the load callback.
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
    public boolean show(int position) {
        // Readiness here comes from isAdLoaded rather than from the SDK. true means only that show
        // was called, not that the video played.
        boolean isShow = false;
        try {
            if (null != mAd) {
                if (isAdLoaded) {
                    log("show---adapter name = " + mAd.getMediationAdapterClassName());
                    mAd.show(AppActivity.getActivityRef(),adCallback);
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
        // The source is set before newRequest, but a rebuild through init resets it to 1.
        mReqAdSource = 2;
        newRequest();
    }

    @Override
    public String getMediaName() {
        return AdFactory.ADMOB_NETWORK.toLowerCase();
    }

    @Override
    public void setListener(AdListener2 adListener2) {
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
