/*
 * Wraps the AppLovin SDK's interstitial for the game's ad layer. The constructor gets the SDK
 * instance and starts the first load. loadAd asks for a zone ad only while the queue is empty, and
 * each ad received is appended to adQueue. canShow answers from the queue alone, show hands the
 * head of the queue to a fresh dialog, and InterstitialListener passes display and close on to the
 * AdListener2, then loads again once the ad is hidden. Every stage also logs and reports, tagged
 * with the current source.
 */
package com.ixvotec.ad.applovin;

import android.text.TextUtils;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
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
import com.ixvotec.util.report.ad.AdStatReporter;

import java.util.LinkedList;

/**
 * Loaded ads wait in adQueue. Each show builds a new dialog and renders the oldest queued ad.
 */
public class AppLovinInterstitial extends BaseAd {

  /**
   * Never empty once the constructor has run, because an empty zone is replaced before it is
   * stored here.
   */
  private String zoneId;
  /**
   * The SDK got in the constructor; every load and every dialog goes through it.
   */
  private AppLovinSdk sdk;
  /**
   * Null until setListener is called; every callback checks for null before using it.
   */
  private AdListener2 listener;

  /**
   * 1 for the constructor's load and 2 for loads after a hidden ad. Every report carries the
   * current value.
   */
  private int source = 1;

  /**
   * Only adReceived adds to it and only show takes from it.
   */
  private LinkedList<AppLovinAd> adQueue = new LinkedList<>();

  public AppLovinInterstitial(String sdkKey, String zone) {
    // Empty or null arguments are replaced with fixed strings, so later code never sees an empty
    // key or zone.
    if (TextUtils.isEmpty(sdkKey)) sdkKey = "YOUR_APPLOVIN_SDK_KEY";
    if (TextUtils.isEmpty(zone)) zone = "YOUR_APPLOVIN_INTERSTITIAL_ZONE_ID";

    zoneId = zone;

    // Set SDK key and initialize SDK
    AppLovinSdkSettings settings = new AppLovinSdkSettings();
    // Uses GameApp.appContext, so that context must be set before this constructor runs.
    sdk = AppLovinSdk.getInstance( sdkKey, settings, GameApp.appContext );
    log("AppLovinInterstitialAd", "AppLovinInterstitialAds adid:" + zoneId);
    loadAd();
    // Set after the load request, so the load's received or failed report reads whatever source
    // holds when that callback fires.
    source = 1;
    new AdStatReporter().report(1, 0, source, 3);
  }

  private void loadAd() {
    logEvent("Interstitial Loading");
    // A request is made only while the queue is empty, so a waiting ad blocks further loads.
    if (adQueue == null || !adQueue.isEmpty()) return;
    doReport("ad_applovin_intestitial_reqeust");
    // A new listener per request; both callbacks read source at the time they fire, not when the
    // request was made.
    AppLovinAdLoadListener listener = new AppLovinAdLoadListener() {
      @Override
      public void adReceived(AppLovinAd appLovinAd) {
        logEvent("Interstitial Loaded");
        // The only place an ad enters the queue.
        adQueue.offer(appLovinAd);
        doReport("ad_applovin_intestitial_reqeusted");
        new AdStatReporter().report(2, 0, source, 3);
      }

      @Override
      public void failedToReceiveAd(int errorCode) {
        logEvent("Interstitial failed to load with error code " + errorCode);
        // A failure only logs and reports. The next attempt comes from prepare or from the next
        // adHidden.
        new AdStatReporter().report(3, errorCode, source, 3);
      }
    };
    // The constructor replaces an empty zone, so with the code shown the zone-based load is used.
    if (TextUtils.isEmpty(zoneId))
      sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, listener);
    else
      sdk.getAdService().loadNextAdForZoneId(zoneId, listener);
  }

  @Override
  public int getAdNameId() {
    return 2010;
  }

  @Override
  public boolean canShow(int adPlacement) {
    // adPlacement is ignored; only the queue decides.
    logEvent("canShow = " + (adQueue != null && adQueue.size() > 0));
    return adQueue != null && adQueue.size() > 0;
  }

  @Override
  public String getMediaName() {
    return AdFactory.APPLOVIN_NETWORK.toLowerCase();
  }

  @Override
  public boolean show(int adPlacement) {
    boolean ret = false;
    try {
      // A new dialog and a new listener are built on every call, attached to the current game
      // activity.
      AppLovinInterstitialAdDialog interstitial = AppLovinInterstitialAd.create( sdk, AppActivity.getActivityRef());
      InterstitialListener interstitialListener = new InterstitialListener();
      interstitial.setAdDisplayListener(interstitialListener);
      interstitial.setAdClickListener(interstitialListener);
      // The ad is removed from the queue before it is shown. If showAndRender throws, that ad is
      // dropped.
      AppLovinAd ad = adQueue != null ? adQueue.poll() : null;
      // With an empty queue nothing is shown and false is returned, although the dialog was
      // already created.
      if (ad != null) {
        interstitial.showAndRender(ad);
        ret = true;
      }
    }
    catch (Exception e) {
      // Any exception from creating or showing the dialog is printed, and show returns false.
      e.printStackTrace();
    }
    logEvent("show() + isShow = " + ret);
    return ret;
  }

  @Override
  public void prepare() {
    // Loads again after a failed load; a queued ad makes loadAd return early.
    loadAd();
  }

  @Override
  public void setListener(AdListener2 listener) {
    this.listener = listener;
  }

  private void logEvent(final String s) {
    // Prefixes the zone, so with zone z the load logs "z#Interstitial Loading".
    log("AppLovinInterstitialAd", zoneId + "#" + s);
}

  /**
   * The callbacks read the listener field when they fire, so a listener set after show still
   * receives onAdClose.
   */
  class InterstitialListener implements AppLovinAdClickListener, AppLovinAdDisplayListener {
    @Override
    public void adDisplayed(AppLovinAd ad) {
      logEvent("Interstitial Displayed");
      if (listener != null) {
        listener.onAdShow();
      }
      doReport("ad_applovin_intestitial_show");
    }

    @Override
    public void adHidden(AppLovinAd ad)
    {
      logEvent("Interstitial Hidden");
      if (listener != null) {
        listener.onAdClose();
      }
      // Reloads after the ad closes. loadAd returns early if another ad is still queued.
      loadAd();
      // Set after the reload request, so this close's report and all later ones carry 2. The
      // callbacks of the request just made read whatever value is here when they fire.
      source = 2;
      new AdStatReporter().report(1, 0, source, 3);
    }

    @Override
    public void adClicked(AppLovinAd ad) {
      logEvent("Interstitial Clicked");
      doReport("ad_applovin_intestitial_click");
    }
  }
}
