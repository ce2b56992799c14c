/*
 * Shows AppLovin banners in a single AppLovinAdView attached at the bottom centre of the
 * activity's content view. Loads go through the SDK ad service, and each received ad is queued in
 * adQueue. show polls one ad from the queue, attaches the view on first use and renders the ad
 * there. canShow and prepare start another load when the queue is empty. dismiss detaches the
 * view, drops it and loads again with a new one. onDestroy detaches and destroys the view and
 * clears container, after which canShow and show both return false.
 */
package com.ixvotec.ad.applovin;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.ixvotec.ad.AdFactory;
import com.ixvotec.ad.AdListener2;
import com.ixvotec.ad.BaseAd;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;

import java.util.LinkedList;

public class AppLovinBannerAd extends BaseAd {
  /**
   * True while adView has been added to container; it keeps addBannerView from adding the same
   * view twice and makes removal happen once.
   */
  private boolean bannerShown;
  private String zoneId;
  private AppLovinAdView adView;
  private AppLovinSdk sdk;
  /**
   * The activity's android.R.id.content view; it is set to null in onDestroy, which turns off
   * canShow, show and dismiss.
   */
  private ViewGroup container;
  /**
   * Ads wait here first in, first out: adReceived offers at the tail and show polls from the head.
   */
  private LinkedList<AppLovinAd> adQueue = new LinkedList<>();


  /**
   * Empty keys fall back to the class constants. The container is looked up once here, so the
   * banner always attaches to the activity that was current at construction.
   */
  public AppLovinBannerAd(String sdkKey, String zone) {

    if (TextUtils.isEmpty(sdkKey)) sdkKey = "YOUR_APPLOVIN_SDK_KEY";
    if (TextUtils.isEmpty(zone)) zone = "YOUR_APPLOVIN_BANNER_ZONE_ID";

    zoneId = zone;

    // Set SDK key and initialize SDK
    AppLovinSdkSettings settings = new AppLovinSdkSettings();
    sdk = AppLovinSdk.getInstance( sdkKey, settings, GameApp.appContext );
    log("AppLovinBannerAd", "AppLovinBannerAd adid:" + zoneId);
    container = (ViewGroup) AppActivity.getActivityRef().getWindow().getDecorView().findViewById(android.R.id.content);
    log("AppLovinBannerAd", "init loadAd");
    loadBanner();

  }

  /**
   * Builds adView only when none exists, so a reload reuses the attached view. A new
   * BannerListener is registered on the view for each load and also receives the load result.
   */
  private void loadBanner() {
    AppLovinAdSize adSize = AppLovinAdSize.BANNER;
    try {
      if (adView == null)
        adView = new AppLovinAdView( sdk, adSize, AppActivity.getActivityRef() );
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    BannerListener adListener = new BannerListener(zoneId);
    adView.setAdDisplayListener(adListener);
    adView.setAdClickListener(adListener);
    adView.setAdViewEventListener(adListener);

    // Load an ad!
    if (!TextUtils.isEmpty(zoneId))
      sdk.getAdService().loadNextAdForZoneId(zoneId, adListener );
    else
      sdk.getAdService().loadNextAd(adSize, adListener );

    doReport("ad_applovin_banner_request");
  }

  /**
   * One object handles the load, display, click and view events. Only a received ad and a click
   * change state or report anything; the other callbacks only log.
   */
  class BannerListener implements AppLovinAdViewEventListener, AppLovinAdClickListener, AppLovinAdDisplayListener, AppLovinAdLoadListener {
    private final String zoneId;

    BannerListener(final String zoneId) {
      this.zoneId = zoneId;
    }

    @Override
    public void adReceived(AppLovinAd ad) {
      log("AppLovinBannerAd", "Banner did load ad: " + ad.toString() + " for zone: " + zoneId);
      // Queued, not rendered; show renders it later.
      adQueue.offer(ad);
      doReport("ad_applovin_banner_requested");
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
      log("AppLovinBannerAd", "Failed to load banner ad with error: " + errorCode);
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
      log("AppLovinBannerAd", "Banner displayed");
    }

    @Override
    public void adHidden(AppLovinAd ad) {
      log("AppLovinBannerAd", "Banner dismissed");
    }

    @Override
    public void adClicked(AppLovinAd ad) {
      log("AppLovinBannerAd", "Banner clicked");
      doReport("ad_applovin_banner_click");
    }

    @Override
    public void adOpenedFullscreen(AppLovinAd ad, AppLovinAdView adView) {
      log("AppLovinBannerAd", "Banner opened fullscreen");
    }

    @Override
    public void adClosedFullscreen(AppLovinAd ad, AppLovinAdView adView) {
      log("AppLovinBannerAd", "Banner closed fullscreen");
    }

    @Override
    public void adLeftApplication(AppLovinAd ad, AppLovinAdView adView) {
      log("AppLovinBannerAd", "Banner left application");
    }

    @Override
    public void adFailedToDisplay(AppLovinAd ad, AppLovinAdView adView, AppLovinAdViewDisplayErrorCode code) {
      log("AppLovinBannerAd", "Banner failed to display: " + code);
    }
  }

  @Override
  public void setListener(AdListener2 listener) {}

  /**
   * Returns false only when container is null, leaving the view unattached. The layout params are
   * set after addView to place the banner at the bottom centre.
   */
  private boolean addBannerView() {
    if (container != null) {
      container.addView(adView);

      FrameLayout.LayoutParams params =
              new FrameLayout.LayoutParams(
                      FrameLayout.LayoutParams.WRAP_CONTENT,
                      FrameLayout.LayoutParams.WRAP_CONTENT
              );
      params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
      adView.setLayoutParams(params);
      return true;
    }
    return false;
  }

  /**
   * Does nothing unless the view is attached, so calling it twice, or before any show, is
   * harmless.
   */
  private void removeBannerView() {
    if (container != null && bannerShown) {
      container.removeView(adView);
      bannerShown = false;
    }
  }

  @Override
  public void onDestroy(Activity activity) {
    // The view is removed while container is still set; container and adView are cleared only
    // after that.
    removeBannerView();
    super.onDestroy(activity);
    container = null;
    if (adView != null) {
      adView.destroy();
      adView = null;
    }
  }

  @Override
  public boolean canShow(int adPlacement) {
    // A false answer also calls prepare, so repeated canShow polls keep loads going while the
    // queue is empty.
    boolean ret = container != null && adQueue != null && adQueue.size() > 0;
    if (!ret) {
      prepare();
    }
    log("AppLovinBannerAd", "canShow= " + ret);
    return ret;
  }

  @Override
  public void prepare() {
    // Skips loading when adView is null, which is the case after onDestroy, or when an ad is
    // already queued.
    if (adView != null && adQueue.size() <= 0) {
      loadBanner();
      log("AppLovinBannerAd", "prepare loadAd ");
    }
  }

  @Override
  public boolean show(int adPlacement) {

    try {
      if (container != null && adView != null) {
        AppLovinAd ad = adQueue != null ? adQueue.poll() : null;
        if (ad != null) {
          // A view attached by an earlier show stays and renders the new ad; otherwise container
          // was checked just above, so addBannerView returns true here. The show report is sent
          // only when the view is attached.
          bannerShown = bannerShown || addBannerView();
          adView.renderAd(ad);
          if (bannerShown)
            doReport("ad_applovin_banner_show");
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    log("AppLovinBannerAd", "show() + isShow = " + bannerShown);

    // Returns bannerShown, not whether an ad was rendered. For example, a first show with queue
    // [a] attaches the view and returns true; a second show with an empty queue renders nothing
    // and still returns true.
    return bannerShown;
  }

  @Override
  public boolean dismiss(int adPlacement) {
    // Setting adView to null makes loadBanner build a new view for the next load. The method
    // returns true even when no banner was shown.
    if (container != null && adView != null && bannerShown) {
      removeBannerView();
      adView = null;
      loadBanner();
      log("AppLovinBannerAd", "dismiss loadAd ");
    }
    return true;
  }

  @Override
  public String getMediaName() {
    return AdFactory.APPLOVIN_NETWORK.toLowerCase();
  }

  @Override
  public int getAdNameId() {
    return 5001;
  }
}
