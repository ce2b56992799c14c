/*
 * Wraps the IronSource interstitial SDK. The constructor initialises it with the given or default
 * key, passes GDPR consent, installs one listener and starts the first load. canShow and show keep
 * no loaded flag of their own and ask the SDK for readiness each time. The listener forwards open
 * and close to the AdListener2, reloads after each close, and sends load, show and failure
 * statistics tagged with loadState.
 */
package com.ixvotec.ad.ironsource;

import android.app.Activity;
import android.text.TextUtils;

import com.ixvotec.ad.AdFactory;
import com.ixvotec.ad.AdListener2;
import com.ixvotec.ad.BaseAd;
import com.ixvotec.policy.gdpr.GdprHelper;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.report.ad.AdStatReporter;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * IronSource插屏广告
 * 加载标志区分加载来源并随统计上报：构造时发起的加载为1，
 * 广告关闭后重新发起的加载为2
 */
public class IronSourceInterstitialAd extends BaseAd {
    private AdListener2 listener;
    private final String appKey = "YOUR_IRONSOURCE_APP_KEY";
    private final String logTag = "IronSourceInterstitialAd";
    //广告加载来源：1－－初始化加载；2－－关闭后重新加载
    private int loadState  = 1;
    public IronSourceInterstitialAd(String key,String unitid) {
        if (TextUtils.isEmpty(key)) {
            key = appKey;
        }

        // 获得当前 context对象
        Activity activity = AppActivity.getActivityRef();

        // 初始化IronSource的SDK
        IronSource.init(activity, key);

        //设置，gdpr的同意状态
        IronSource.setConsent(GdprHelper.hasUserConsent(activity));

        // 设置插屏广告监听器
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                // 当广告资源可用时，调用此方法。此时， 您可以通过调用showInterstitial()显示广告
                logMessage("onInterstitialAdReady");
                doReport("ad_ironsource_intestitail_requested");
            }
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
                // 当广告资源不可用时，将调用此方法，并会带上描述错误的对象
                logMessage("onInterstitialAdLoadFailed,"+error.toString());
                
                //加载失败，上报错误码
                new AdStatReporter().report(3, error.getErrorCode(), loadState , 10);
            }
            @Override
            public void onInterstitialAdOpened() {
                // 广告打开时调用
                logMessage("onInterstitialAdOpened");
                if (listener != null) {
                    listener.onInterstitialShow();
                }
                doReport("ad_ironsource_intestitail_show");
            }
            @Override
            public void onInterstitialAdClosed() {
                // 广告关闭时调用，随后重新加载
                logMessage("onInterstitialAdClosed");
                if (listener != null) {
                    listener.onInterstitialClose();
                }
                // The reload starts before loadState is updated, but the report right after it
                // carries 2; for example, the first close sends report(1, 0, 2, 10).
                IronSource.loadInterstitial();
                loadState = 2;
                new AdStatReporter().report(1, 0, loadState , 10);
            }
            @Override
            public void onInterstitialAdShowSucceeded() {
                //在广告展示时记录展示成功
                logMessage("onInterstitialAdShowSucceeded");
                // Show reports use first argument 2 with code 0, load requests use 1 and failures
                // use 3.
                new AdStatReporter().report(2, 0, loadState , 10);
            }
            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
                // 展示失败，上报错误码
                logMessage("onInterstitialAdShowFailed :"+error.getErrorMessage());
                new AdStatReporter().report(3, error.getErrorCode(), loadState , 10);
            }
            @Override
            public void onInterstitialAdClicked() {
                // 调用此方法以确认广告被点击
                logMessage("onInterstitialAdClicked");
                doReport("ad_ironsource_intestitail_click");
            }
        });
        //加载插屏广告
        IronSource.loadInterstitial();
        
        //广告播放统计
        loadState = 1;
        new AdStatReporter().report(1,0,loadState , 10);
    }

    @Override
    public void prepare() {
        logMessage("prepare");
        // Loads only when nothing is ready; prepare neither changes loadState nor sends a request
        // report.
        if(!IronSource.isInterstitialReady()){
            IronSource.loadInterstitial();
        }
    }
    @Override
    public String getMediaName() {
        return AdFactory.IRONSOURCE_NETWORK.toLowerCase();
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void onResume(Activity activity) {
        // Forwards the host activity's resume and pause to the SDK.
        IronSource.onResume(activity);
    }

    @Override
    public void onPaused(Activity activity) {
        IronSource.onPause(activity);
    }

    @Override
    public boolean canShow(int scene) {
        // scene is ignored. The result reflects only whether the SDK holds a loaded ad.
        boolean isok= IronSource.isInterstitialReady();
        logMessage("canShow = "+isok);
        return isok;
    }

    @Override
    public boolean show(int scene) {
        // Checked again at show time because readiness can change after canShow; when nothing is
        // ready, it returns false without showing or reporting.
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
            logMessage("show  IronSource.showInterstitial");
            return true;
        }
        return false;
    }

    private void logMessage(String msg) {
        log(logTag, msg);
    }

    @Override
    public int getAdNameId() {
        return 2006;
    }
    
}
