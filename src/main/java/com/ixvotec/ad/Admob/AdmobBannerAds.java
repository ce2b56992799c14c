/*
 * Shows one AdMob large banner at the bottom centre of the activity's content view. The
 * constructor builds the AdView, caches the content ViewGroup in mParentView and starts a load.
 * The AdListener sets isAdLoaded on success, and show attaches the view only while a banner is
 * loaded. isAdLoaded and isAdShowed together gate the flow: canShow and prepare reload while
 * nothing is loaded, and dismiss detaches a shown banner and starts the next load. onDestroy
 * detaches the view and drops the parent, so canShow returns false afterwards.
 */
package com.ixvotec.ad.Admob;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixvotec.ad.AdFactory;
import com.ixvotec.ad.AdListener2;
import com.ixvotec.ad.BaseAd;
import com.ixvotec.tile2.ui.AppActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobBannerAds extends BaseAd {
    public static final String AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_UNIT_ID";
    private static AdmobBannerAds sInstance;
    private static final String TAG = "AdmobBannerAds";

    private AdView mAdView;

    private ViewGroup mParentView;
    private String mAdmobId = AD_ID;

    /**
     * isAdShowed is true only while show has attached mAdView to mParentView. removeAdView relies
     * on it so that it never removes a view that was not added.
     */
    private boolean isAdLoaded, isAdShowed;

    private AdListener mAdListener = new AdListener() {
        @Override
        public void onAdClosed() {
            log("onAdClosed");
            // The flag has to be cleared first, because prepare loads only while isAdLoaded is
            // false.
            isAdLoaded = false;//加载新的广告
            prepare();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // A failed load leaves isAdLoaded false, so the next canShow call starts another
            // request.
            log("onAdFailedToLoad errorCode:" + errorCode);
        }

        @Override
        public void onAdLeftApplication() {
            log("onAdLeftApplication");
        }

        @Override
        public void onAdOpened() {
            log("onAdOpened");
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            log("onAdImpression");
        }

        @Override
        public void onAdLoaded() {
            log("onAdLoaded");
            isAdLoaded = true;
            doReport("ad_admob_banner_requested");
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            doReport("ad_admob_banner_click");
        }
    };



    public AdmobBannerAds(String admobId){
        if (TextUtils.isEmpty(admobId)){
            mAdmobId = AD_ID;
        } else {
            mAdmobId = admobId;
        }
        init();
    }

    /**
     * 申请新的广告
     */
    private void init() {
        try {
            if (null == mAdView) {
                mAdView = new AdView(AppActivity.getActivityRef());
                // android.R.id.content is the FrameLayout that holds the activity's layout, which
                // is why addAdView can place the banner with FrameLayout.LayoutParams.
                mParentView = (ViewGroup) AppActivity.getActivityRef().getWindow().getDecorView().findViewById(android.R.id.content);
                mAdView.setAdSize(AdSize.LARGE_BANNER);
                mAdView.setAdUnitId(mAdmobId);
                mAdView.setAdListener(mAdListener);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                mAdView.loadAd(adRequest);
                doReport("ad_admob_banner_request");
                isAdShowed = false;
                log("init loadAd ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only from show. addView attaches the banner first, and the FrameLayout params set
     * afterwards size it to its content and move it to bottom centre. Returns false once onDestroy
     * has cleared the parent.
     */
    private boolean addAdView() {
        if (null != mParentView) {
            mParentView.addView(mAdView);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;//底部居中
            mAdView.setLayoutParams(layoutParams);

            return true;
        } else {
            return false;
        }
    }

    private void removeAdView() {
        if (null != mParentView && isAdShowed) {
            mParentView.removeView(mAdView);
            isAdShowed = false;
        }
    }

    /**
     * The view is removed before the parent reference is cleared, because removeAdView needs
     * mParentView.
     */
    @Override
    public void onDestroy(Activity activity) {
        removeAdView();
        super.onDestroy(activity);

        mParentView = null;
    }

    /**
     * 返回广告是否可以显示
     */
    @Override
    public boolean canShow(int position) {
        // This check has a side effect: whenever the answer is false, prepare is called. prepare
        // then loads only if no banner is loaded and mAdView exists.
        boolean isShow = false;
        isShow = mParentView != null && isAdLoaded;
        if (!isShow) {
            prepare();
        }
        log("canShow= " + isShow);
        return isShow;
    }

    /**
     * 申请广告
     */
    @Override
    public void prepare() {
        // The isAdLoaded guard keeps a loaded but not yet shown banner from being replaced by a
        // new request.
        if (!isAdLoaded && mAdView != null) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
            log("prepare loadAd ");
            doReport("ad_admob_banner_request");
        }
    }

    /**
     * 显示广告
     *
     * @return 是否显示广告成功
     */
    @Override
    public boolean show(int position) {
        try {
            // Unless all three hold, nothing is attached and the current isAdShowed is returned.
            if (isAdLoaded && mParentView != null && mAdView != null) {
                isAdShowed = addAdView();
                if (isAdShowed){
                    doReport("ad_admob_banner_show");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        log("show() + isShow = " + isAdShowed);
        return isAdShowed;
    }

    @Override
    public String getMediaName() {
        return AdFactory.ADMOB_NETWORK.toLowerCase();
    }

    @Override
    public int getAdNameId() {
        return 5001;
    }

    @Override
    public boolean dismiss(int position) {
        // Only a banner that was on screen triggers a reload. The reload clears isAdLoaded, so
        // canShow stays false until onAdLoaded, and then the view is detached. The method returns
        // true even when there is no parent or view.
        if (null != mParentView && mAdView != null) {
            if (isAdShowed){
                isAdLoaded = false;
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                mAdView.loadAd(adRequest);
                log("dismiss loadAd ");
                doReport("ad_admob_banner_request");
            }
            removeAdView();
        }
        return true;
    }

    private void log(String value) {
        super.log(TAG, mAdmobId + "\t\t" + value);
    }

    @Override
    public void setListener(AdListener2 adListener2) {
    }
}
