/*
 * Shows a 320x50 banner at the bottom centre of the activity's content view. It asks Amazon's DTB
 * SDK for a bid first, then loads a MoPub banner carrying that bid's keywords. The constructor
 * registers the app key, splits the two ad ids and calls init, which inflates the panel and starts
 * the first load. The host then drives canShow, prepare, show and dismiss. isAdLoaded is set only
 * by the MoPub load callback and cleared by dismiss, while isAdShowed tracks whether the panel is
 * attached.
 */
package com.ixvotec.ad.amazon;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.MRAIDPolicy;
import com.ixvotec.ad.AdFactory;
import com.ixvotec.ad.AdListener2;
import com.ixvotec.ad.BaseAd;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.Logger;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class AmazonBannerAds extends BaseAd {

    private static final String TAG = "AmazonBannerAds";
    /**
     * Separates the MoPub unit id from the Amazon slot id inside unitId.
     */
    private static final String SPLIT_CHAR = "@";

    private String mAmazonAdId;
    private String mMopubAdId;

    // 根布局设置
    private ViewGroup mParentView = null;
    private ViewGroup mAdPanel = null;
    private MoPubView mAdView = null;
    private boolean isAdLoaded;
    private boolean isAdShowed;

    /**
     * register is the Amazon app key and unitId has the form mopub@amazon. For example, "m1@s1"
     * gives mMopubAdId "m1" and mAmazonAdId "s1". An empty unitId, or one without '@', sets both
     * ids to fixed defaults.
     */
    public AmazonBannerAds(String register, String unitId) {
        String appKey = TextUtils.isEmpty(register) ? "YOUR_AMAZON_APP_KEY" : register;

        // 0@0
        if (TextUtils.isEmpty(unitId) || !unitId.contains(SPLIT_CHAR)) {
            mMopubAdId = "YOUR_MOPUB_AD_UNIT_ID";
            mAmazonAdId = "YOUR_AMAZON_SLOT_ID";
        } else {
            mMopubAdId = unitId.split(SPLIT_CHAR)[0];
            mAmazonAdId = unitId.split(SPLIT_CHAR)[1];
        }

        Activity activity = AppActivity.getActivityRef();
        // The SDK is set up with the app key before init builds any DTBAdRequest. Its MRAID policy
        // is set to MoPub because the creative renders inside the MoPub view.
        AdRegistration.getInstance(appKey, activity);
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.MOPUB);

        init();
    }

    /**
     * Acts only while mAdView is null. If there is no activity, the exception is printed and
     * mParentView stays null, so canShow returns false from then on.
     */
    private void init() {
        try {
            if (mAdView == null) {
                mParentView = (ViewGroup) AppActivity.getActivityRef().getWindow().getDecorView().findViewById(android.R.id.content);
                // 加载布局
                mAdPanel = (ViewGroup) LayoutInflater.from(AppActivity.getActivityRef()).inflate(R.layout.ad_mopub_banner, null);
                loadAd();
                // 上报请求广告
                doReport("ad_amazon_banner_request");
                log("init loadAd");
                isAdShowed = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works in two stages: the Amazon bid runs first, and the MoPub view loads only in onSuccess.
     * If the bid fails, it is only logged and isAdLoaded stays false, so the next canShow retries
     * through prepare.
     */
    private void loadAd() {
        if (mAdView == null && mAdPanel != null) {
            // The MoPub view is looked up once from the inflated panel. If inflation failed,
            // mAdView stays null and onSuccess skips the MoPub load.
            mAdView = (MoPubView) mAdPanel.findViewById(R.id.banner_mopubview);
        }

        final DTBAdRequest loader = new DTBAdRequest();
        loader.setSizes(new DTBAdSize(320, 50, mAmazonAdId));
        loader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                Logger.log("APP", "Failed to load the ad" + adError
                        .getMessage());
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                if (mAdView != null) {
                    mAdView.setBannerAdListener(mAdListener);
                    mAdView.setKeywords(dtbAdResponse.getMoPubKeywords());
                    mAdView.setAdUnitId(mMopubAdId);
                    // With autorefresh off, a new creative loads only through prepare or dismiss.
                    mAdView.setAutorefreshEnabled(false);
                    mAdView.loadAd();
                }
            }
        });
    }

    /**
     * The content view is a FrameLayout, so FrameLayout params pin the panel to the bottom centre
     * after it is attached.
     */
    private void addAdView() {
        if (mParentView != null) {
            mParentView.addView(mAdPanel);
            FrameLayout.LayoutParams adparams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            adparams.gravity = Gravity.BOTTOM | Gravity.CENTER;
            mAdPanel.setLayoutParams(adparams);
        }
    }

    /**
     * Detaches only while isAdShowed is true, then clears the flag so the next show can attach
     * again.
     */
    private void removeAdView() {
        if (mParentView != null && isAdShowed) {
            mParentView.removeView(mAdPanel);
            isAdShowed = false;
        }
    }

    @Override
    public void onDestroy(Activity a) {
        super.onDestroy(a);
        removeAdView();
        try {
            mAdView.destroy();
            mAdView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        mParentView = null;
    }

    @Override
    public String getMediaName() {
        return AdFactory.AMAZON_NETWORK.toLowerCase();
    }

    @Override
    public int getAdNameId() {
        return 5004;
    }

    @Override
    public void setListener(AdListener2 listener) {

    }

    @Override
    public boolean canShow(int scene) {
        boolean bCanShow = (mParentView != null && isAdLoaded);
        if (!bCanShow) {
            prepare();
        }
        log("canShow= " + bCanShow);
        return bCanShow;
    }

    @Override
    public void prepare() {
        if (!isAdLoaded && mAdView != null) {
            loadAd();
            log("prepare loadAd");
            doReport("ad_amazon_banner_request");
        }
    }

    @Override
    public boolean show(int scene) {
        try {
            if (isAdLoaded && mParentView != null && mAdView != null) {
                addAdView();
                isAdShowed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        log("show() + isShow = " + isAdShowed);
        return isAdShowed;
    }

    @Override
    public boolean dismiss(int reason) {
        if (mParentView != null && mAdView != null) {
            if (isAdShowed) {
                isAdLoaded = false;
                mAdView.loadAd();
                doReport("ad_amazon_banner_request");
            }
            log("dismiss");
            removeAdView();
        }
        return true;
    }


    /**
     * onBannerLoaded is the only place isAdLoaded becomes true. A failure is only logged, so
     * canShow keeps calling prepare.
     */
    private MoPubView.BannerAdListener mAdListener = new MoPubView.BannerAdListener() {

        public void onBannerLoaded(MoPubView banner) {
            log("onBannerLoaded");
            isAdLoaded = true;
            doReport("ad_amazon_banner_requested");
        }

        public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
            log("onBannerFailed errorCode:" + errorCode);
        }

        public void onBannerClicked(MoPubView banner) {
            log("onBannerClicked");
            doReport("ad_amazon_banner_click");
        }

        public void onBannerExpanded(MoPubView banner) {
            log("onBannerExpanded");
            // An expansion counts as a show, both for the flag and for the report.
            isAdShowed = true;
            doReport("ad_amazon_banner_show");
        }

        public void onBannerCollapsed(MoPubView banner) {
            // The banner has collapsed
        }
    };

    private void log(String msg) {
        // Every line is prefixed with both ids, tab-separated.
        super.log(TAG, mAmazonAdId + "\t" + mMopubAdId + "\t" + msg);
    }

}
