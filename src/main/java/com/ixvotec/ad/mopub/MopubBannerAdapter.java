/*
 * Shows a MoPub banner pinned to the bottom centre of the current activity's content view.
 * Construction inflates the banner layout, takes its MoPubView and requests an ad; the listener's
 * onBannerLoaded sets loaded, which canShow and show require before the layout is added to the
 * content view. dismiss removes the layout, clears loaded and requests a fresh ad, so a later
 * canShow waits for the next load callback. The loaded and shown flags are the only state linking
 * the SDK callbacks to these calls.
 */
package com.ixvotec.ad.mopub;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixvotec.ad.AdFactory;
import com.ixvotec.ad.AdListener2;
import com.ixvotec.ad.BaseAd;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class MopubBannerAdapter extends BaseAd {

    private String adUnitId;
    private ViewGroup contentView;
    private MoPubView mopubView;
    private ViewGroup bannerLayout;

    private boolean loaded;
    private boolean shown;

    public MopubBannerAdapter(String adUnit) {
        adUnitId = adUnit;
        // An empty or null unit id falls back to the fixed string below, so loadBanner always has
        // a value to pass to setAdUnitId.
        if (TextUtils.isEmpty(adUnitId)) {
            adUnitId = "YOUR_MOPUB_BANNER_AD_UNIT_ID";
        }
        setupBanner();
    }

    private void setupBanner() {
        try {
            // Returning when a view already exists keeps the layout from being inflated and loaded
            // twice.
            if (mopubView != null) {
                return;
            }
            Activity activity = AppActivity.getActivityRef();
            // The content view is the frame that attachBanner adds the layout to; it stays set
            // until onDestroy clears it.
            contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            // Any exception in these steps is printed and leaves mopubView null, after which
            // prepare does not load.
            bannerLayout = (ViewGroup) LayoutInflater.from(AppActivity.getActivityRef()).inflate(R.layout.ad_mopub_banner, null);

            loadBanner();
            doReport("ad_mopub_banner_request");
            logMessage("init loadAd");
            shown = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the MoPubView and attaches the listener only on first use; later calls reuse the
     * same view, set the unit id again and request another ad.
     */
    private void loadBanner() {
        if (mopubView == null) {
            if (bannerLayout != null) {
                mopubView = bannerLayout.findViewById(R.id.banner_mopubview);
                mopubView.setBannerAdListener(bannerListener);
            }
        }
        mopubView.setAdUnitId(adUnitId);
        mopubView.loadAd();
    }

    private void attachBanner() {
        if (contentView != null) {
            contentView.addView(bannerLayout);
            // The params are set after addView and replace whatever the view got at insertion, so
            // the banner wraps its content and sits at bottom centre.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER;
            bannerLayout.setLayoutParams(params);
        }
    }

    private void detachBanner() {
        // Removal happens only when the banner is marked shown, and it clears that mark, so a
        // second dismiss or onDestroy does nothing here.
        if (contentView != null &&
                shown) {
            contentView.removeView(bannerLayout);
            shown = false;
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        detachBanner();
        try {
            mopubView.destroy();
            mopubView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        contentView = null;
    }

    @Override
    public boolean canShow(int posId) {
        // Returns false until the load callback has fired or while no content view is held, and in
        // that case also asks for a load through prepare.
        boolean canshow = (contentView != null && loaded);
        if (!canshow) {
            prepare();
        }
        logMessage("canShow= " + canshow);
        return canshow;
    }

    @Override
    public void prepare() {
        if (!loaded && mopubView != null) {
            loadBanner();
            logMessage("prepare loadAd");
            doReport("ad_mopub_banner_request");
        }
    }

    @Override
    public boolean show(int posId) {
        try {
            // shown is set after attachBanner, so an exception while attaching leaves it
            // unchanged; the return value reports shown either way.
            if (loaded && contentView != null && mopubView != null) {
                attachBanner();
                shown = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        logMessage("show() + isShow = " + shown);
        return shown;
    }

    @Override
    public boolean dismiss(int posId) {
        if (contentView != null && mopubView != null) {
            if (shown) {
                // Clearing loaded first means canShow returns false until onBannerLoaded fires for
                // the new request.
                loaded = false;
                mopubView.loadAd();
                mopubView.forceRefresh();

                doReport("ad_mopub_banner_request");
            }
            logMessage("dismiss");
            // Runs after the reload request, while shown is still true, so the layout is removed.
            detachBanner();
        }
        return true;
    }

    private void logMessage(String msg) {
        super.log("MopubBannerAds", adUnitId + "\t\t" + msg);
    }

    @Override
    public String getMediaName() {
        return AdFactory.MOPUB_NETWORK.toLowerCase();
    }

    @Override
    public int getAdNameId() {
        return 5004;
    }

    //===================  MoPub ===================
    private MoPubView.BannerAdListener bannerListener = new MoPubView.BannerAdListener() {
        @Override
        public void onBannerLoaded(MoPubView banner) {
            logMessage("onBannerLoaded");

            loaded = true;
            doReport("ad_mopub_banner_requested");
        }

        @Override
        public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
            logMessage("onBannerFailed errorCode:" + errorCode);
        }

        @Override
        public void onBannerClicked(MoPubView banner) {
            logMessage("onBannerClicked");

            doReport("ad_mopub_banner_click");
        }

        @Override
        public void onBannerExpanded(MoPubView banner) {
            logMessage("onBannerExpanded");
            // An expanded banner is also marked shown, so a later dismiss reloads it and removes
            // it.
            shown = true;
            doReport("ad_mopub_banner_show");
        }

        @Override
        public void onBannerCollapsed(MoPubView banner) {
        }
    };

    @Override
    public void setListener(AdListener2 listener) {
    }
}
