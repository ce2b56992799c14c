/*
 * Wraps an AppLovin incentivized interstitial as a rewarded video behind BaseAd. The constructor
 * gets the SDK instance, creates rewardedAd for the zone and starts a preload. adLoaded is set by
 * the preload callback and read by canShow, show and prepare. showReward registers new listeners
 * for each showing. Playback start and end are forwarded to the AdListener2, and hiding the ad
 * clears adLoaded and preloads the next ad with source 2. The reward validation callbacks only
 * log.
 */
package com.ixvotec.ad.applovin;

import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.ixvotec.ad.AdFactory;
import com.ixvotec.ad.AdListener2;
import com.ixvotec.ad.BaseAd;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.report.ad.AdEventReporter;

import java.util.Map;

public class AppLovinVideoAd extends BaseAd {

  private String zoneId;
  /**
   * True from a successful preload until the shown ad is hidden; a failed preload leaves it false,
   * so prepare tries again.
   */
  private boolean adLoaded;
  private AppLovinSdk sdk;
  private AdListener2 listener;
  private AppLovinIncentivizedInterstitial rewardedAd;

  /**
   * Sent with every report call: 1 for loads started by the constructor, 2 once an ad has been
   * hidden.
   */
  private int source = 1;

  public AppLovinVideoAd(String sdkKey, String zone)
  {
    if (TextUtils.isEmpty(sdkKey)) sdkKey = "YOUR_APPLOVIN_SDK_KEY";
    if (TextUtils.isEmpty(zone)) zone = "YOUR_APPLOVIN_VIDEO_ZONE_ID";
    zoneId = zone;

    // Set SDK key and initialize SDK
    AppLovinSdkSettings settings = new AppLovinSdkSettings();
    sdk = AppLovinSdk.getInstance( sdkKey, settings, GameApp.appContext );
    logEvent("AppLovinVideoAd adid:" + zone);

    if (rewardedAd == null) {
      if (TextUtils.isEmpty(zoneId))
        rewardedAd = AppLovinIncentivizedInterstitial.create(sdk);
      else
        rewardedAd = AppLovinIncentivizedInterstitial.create(zoneId, sdk);
    }

    loadAd();

    source = 1;
    new AdEventReporter().report(1, 0, source, 3, AdFactory.videoScene);
  }

  /**
   * Needs rewardedAd to be non-null, which the constructor ensures. It does not clear adLoaded
   * itself; adHidden does that before calling it.
   */
  private void loadAd() {
    logEvent("Rewarded video Loading");
    doReport("ad_applovin_video_request");
    // Load an ad!
    rewardedAd.preload(new AppLovinAdLoadListener() {
      @Override
      public void adReceived(AppLovinAd ad) {
        logEvent("Rewarded video loaded.");
        adLoaded = true;
        doReport("ad_applovin_video_requested");
        new AdEventReporter().report(2, 0, source, 3, AdFactory.videoScene);
      }

      @Override
      public void failedToReceiveAd(int errorCode) {
        // A failed load leaves adLoaded unchanged, so canShow keeps returning false and the next
        // prepare loads again.
        logEvent("Rewarded video failed to load with error code " + errorCode);
        new AdEventReporter().report(3, errorCode, source, 3, AdFactory.videoScene);
      }
    });
  }

  @Override
  public int getAdNameId() {
    return 1006;
  }

  @Override
  public boolean canShow(int adPlacement) {
    logEvent("canShow = " + adLoaded);
    return adLoaded;
  }

  @Override
  public String getMediaName() {
    return AdFactory.APPLOVIN_NETWORK.toLowerCase();
  }

  /**
   * Does nothing while an ad is loaded; otherwise it starts another preload.
   */
  @Override
  public void prepare() {
    if (adLoaded)
      return;
    logEvent("prepare");
    loadAd();
  }

  @Override
  public boolean show(int adPlacement) {
    boolean ret = false;
    try {
      // ret is set once showReward returns, before any display callback has run; an exception from
      // show is printed and false is returned.
      if (rewardedAd != null && adLoaded){
        showReward();
        ret = true;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    logEvent("show() + isShow = " + ret);
    return ret;
  }

  private void showReward() {

    AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {
      // Does nothing: the caller learns about the outcome from videoPlaybackEnded, not from reward
      // validation.
      public void userRewardVerified(final AppLovinAd ad, final Map response) {
      }

      public void userOverQuota(final AppLovinAd ad, final Map response) {
        logEvent("Reward validation request exceeded quota with response: " + response);
      }

      public void userRewardRejected(final AppLovinAd ad, final Map response) {
        logEvent("Reward validation request was rejected with response: " + response);
      }


      public void validationRequestFailed(final AppLovinAd ad, final int responseCode) {
        logEvent("Reward validation request failed with error code: " + responseCode);
      }

      public void userDeclinedToViewAd(final AppLovinAd ad) {
        logEvent("User declined to view ad");
      }
    };

    AppLovinAdVideoPlaybackListener videoListener = new AppLovinAdVideoPlaybackListener() {
      @Override
      public void videoPlaybackBegan(AppLovinAd ad) {
        logEvent("Video Started");
        if (listener != null) {
          listener.onVideoStart();
        }
      }

      @Override
      public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
        logEvent("Video Ended");
        if (listener != null) {
          // The flag passed on is true when the video was not fully watched. For example, closing
          // the video early gives fullyWatched false and calls onVideoEnd(true). percentViewed is
          // not passed on.
          listener.onVideoEnd(!fullyWatched);
        }
      }
    };

    AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
      @Override
      public void adDisplayed(AppLovinAd ad) {
        logEvent("Video adDisplayed");
        doReport("ad_applovin_video_show");
      }

      @Override
      public void adHidden(AppLovinAd ad) {
        logEvent("Video adHidden");
        // Cleared before loadAd, so canShow returns false until the new preload's adReceived sets
        // it again.
        adLoaded = false;
        loadAd();
        source = 2;
        new AdEventReporter().report(1, 0, source, 3, AdFactory.videoScene);
      }
    };

    AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
      @Override
      public void adClicked(AppLovinAd ad) {
        doReport("ad_applovin_video_click");
      }
    };

    rewardedAd.show(AppActivity.getActivityRef(), rewardListener, videoListener, displayListener, clickListener);
  }

  @Override
  public void setListener(AdListener2 listener) {
    this.listener = listener;
  }

  /**
   * Prefixes each message with the zone id and "#" so that the log lines of different zones can be
   * told apart.
   */
  private void logEvent(final String s) {
    log("AppLovinVideoAd", zoneId + "#" + s);
  }
}
