// Stand-in for the MoPub SDK (ad service; not rebuilt): initialises its mediated networks and loads custom events by class name.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A banner view; a load is answered on the main thread with a placeholder banner.
 */
public class MoPubView extends FrameLayout {
    private BannerAdListener bannerListener;
    private String adUnitId;

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerAdListener(BannerAdListener l) {
        bannerListener = l;
    }

    /**
     * Keywords are ignored in this stub, unlike MoPub, which sends them with the ad request.
     */
    public void setKeywords(String keywords) {
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    /**
     * Ignored in this stub, unlike MoPub, which refreshes the banner on a timer unless this is
     * turned off.
     */
    public void setAutorefreshEnabled(boolean enabled) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (bannerListener == null) {
                    return;
                }
                if (adUnitId == null) {
                    bannerListener.onBannerFailed(MoPubView.this, MoPubErrorCode.MISSING_AD_UNIT_ID);
                } else {
                    bannerListener.onBannerLoaded(MoPubView.this);
                }
            }
        });
    }

    public void forceRefresh() {
        loadAd();
    }

    public void destroy() {
        bannerListener = null;
    }
}
