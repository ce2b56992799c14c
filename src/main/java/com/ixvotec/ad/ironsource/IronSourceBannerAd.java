/*
 * Manages one IronSource LARGE banner placed at the bottom centre of the current activity's
 * content view. The constructor initialises the SDK, then builds and loads the banner. The
 * listener sets bannerLoaded on load and clears it, with a reload, when the banner's opened screen
 * is dismissed. canShow, prepare, show and dismiss share the bannerLoaded, bannerShown and
 * container fields: show attaches only a loaded banner, dismiss requests a fresh load and
 * detaches, and onDestroy drops the container.
 */
package com.ixvotec.ad.ironsource;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixvotec.ad.AdFactory;
import com.ixvotec.ad.AdListener2;
import com.ixvotec.ad.BaseAd;
import com.ixvotec.tile2.ui.AppActivity;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerAd extends BaseAd {

    private final String appKey = "YOUR_IRONSOURCE_APP_KEY";
    private IronSourceBannerLayout bannerLayout;
    private ViewGroup container;
    /**
     * Set only in onBannerAdLoaded and cleared when the banner's screen is dismissed; prepare and
     * canShow use it to decide whether to request another load.
     */
    private boolean bannerLoaded;
    /**
     * True from a successful show until detach; detachBanner checks it so removeView runs only for
     * a banner that was attached.
     */
    private boolean bannerShown;

    private BannerListener bannerListener = new BannerListener() {
        @Override//当banner广告加载成功时调用此
        public void onBannerAdLoaded() {
            logMessage("onBannerAdLoaded");
            bannerLoaded = true;
            doReport("ad_ironsource_banner_requested");
        }

        @Override//当banner广告加载失败时调用此方法
        public void onBannerAdLoadFailed(IronSourceError error) {
            // bannerLoaded is left unchanged; if it is still false, the next canShow calls prepare
            // to retry.
            logMessage("onBannerAdLoadFailed errorCode:"+error.toString());
        }

        @Override//如果用户点击了banner广告，则调用此方法
        public void onBannerAdClicked() {
            logMessage("onBannerAdClicked");
            doReport("ad_ironsource_banner_click");
        }

        @Override//该方法是在banner广告被出示给用户时调用的
        public void onBannerAdScreenPresented() {
            logMessage("onBannerAdScreenPresented");
            doReport("ad_ironsource_banner_show");
        }

        @Override//banner广告打开的页面关闭时调用，重新加载
        public void onBannerAdScreenDismissed() {
            logMessage("onBannerAdScreenDismissed");
            bannerLoaded = false;
            prepare();
            log("IronSourceBannerAd", "onBannerAdScreenDismissed = loadBanner");
        }

        @Override
        public void onBannerAdLeftApplication() {
            logMessage("onBannerAdLeftApplication");
        }
    };

    public IronSourceBannerAd(String key,String unitid) {
        if(TextUtils.isEmpty(key)){
            key = appKey;
        }

        //获得当前 context对象
        Activity activity = AppActivity.getActivityRef();

        //初始化IronSource的SDK
        IronSource.init(activity, key);

        initBanner();
    }

    private void initBanner() {
        try {
            // The null check makes repeated calls do nothing, so each instance has at most one
            // layout and one initial load.
            if (bannerLayout == null) {
                //获取屏幕，以便跟容器绑定
                container = (ViewGroup)AppActivity.getActivityRef().getWindow().getDecorView().findViewById(android.R.id.content);

                //创建banner广告layout，大小为LARGE
                bannerLayout = IronSource.createBanner(AppActivity.getActivityRef(), ISBannerSize.LARGE);
                //添加bannder 事件监听
                bannerLayout.setBannerListener(bannerListener);
                doReport("ad_ironsource_banner_request");
                //加载banner
                IronSource.loadBanner(bannerLayout);
                bannerShown = false;
                log("IronSourceBannerAd", "init = loadBanner");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void attachBanner() {
        if (container != null) {
            //把banner 添加到屏幕容器中
            container.addView(bannerLayout);
            //设置 放置位置
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The params are applied after addView, and the gravity places the banner at the
            // bottom centre of the content container.
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
            bannerLayout.setLayoutParams(layoutParams);
        }
    }

    private void detachBanner() {
        if (container != null && bannerShown) {
            //移除已显示的banner
            container.removeView(bannerLayout);
            bannerShown = false;
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // Must run before container is cleared, because detachBanner needs the container to remove
        // the view.
        detachBanner();
        super.onDestroy(activity);
        //解除与屏幕容器的关联
        container = null;
    }

    @Override
    public String getMediaName() {
        return AdFactory.IRONSOURCE_NETWORK.toLowerCase();
    }

    @Override
    public void setListener(AdListener2 listener) {

    }

    @Override
    public boolean canShow(int scene) {
        // Not ready when the container is gone or nothing has loaded; in that case a load is
        // requested so a later call may succeed.
        boolean isSuccess = container != null && bannerLoaded;
        if (!isSuccess) {
            prepare();
        }
        log("IronSourceBannerAd", "canShow= " + isSuccess);
        return isSuccess;
    }

    @Override
    public void prepare() {
        // Does nothing when a banner is already loaded, or when the layout was never created.
        if(!bannerLoaded){
            //加载banner
            if (null != bannerLayout){
                IronSource.loadBanner(bannerLayout);
                log("IronSourceBannerAd", "prepare = loadBanner");
                doReport("ad_ironsource_banner_request");
            }
        }
    }

    @Override
    public boolean show(int scene) {
        try {
            // If any check fails, nothing is attached and the return value is whatever bannerShown
            // already held.
            if (bannerLoaded && container != null && bannerLayout != null) {
                attachBanner();
                bannerShown = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        logMessage("show() + isShow = "+bannerShown);
        return bannerShown;
    }

    @Override
    public boolean dismiss(int reason) {
        if (container != null && bannerLayout != null) {
            // A new load is requested only when a banner was on screen, so dismissing a hidden
            // banner sends no request; bannerLoaded is not cleared here.
            if (bannerShown) {
                //加載新廣告
                IronSource.loadBanner(bannerLayout);
                log("IronSourceBannerAd", "dismiss = loadBanner");
                doReport("ad_ironsource_banner_request");
            }
            detachBanner();
        }
        // Returns true even when the container or layout is null and nothing was done.
        return true;
    }

    private void logMessage(String msg) {
        log("IronSourceBannerAd", msg);
    }
    
    @Override
    public int getAdNameId() {
        return 5003;
    }
}
