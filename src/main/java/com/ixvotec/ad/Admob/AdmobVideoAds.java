/*
 * Wraps a Google Mobile Ads rewarded video behind the BaseAd interface. The constructor
 * initializes the SDK and starts the first load. init builds a fresh listener and request, asking
 * for non-personalized ads when GdprHelper reports no consent. The load callback sets isLoaded,
 * which canShow and show read. Closing the video starts the next load, and a failed load clears
 * mAd so that prepare loads again. The rewarded flag carries the reward from onRewarded to
 * onRewardedVideoAdClosed, so the AdListener2 hears either onVideoEnd(false) on reward or
 * onVideoEnd(true) on a close without one, never both.
 */
package com.ixvotec.ad.Admob;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvotec.ad.AdFactory;
import com.ixvotec.ad.AdListener2;
import com.ixvotec.ad.BaseAd;
import com.ixvotec.policy.gdpr.GdprHelper;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.report.ad.AdEventReporter;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdmobVideoAds extends BaseAd {

	private static final String ADMOB_ID = "YOUR_ADMOB_AD_UNIT_ID";
	private static final String ADMOB_ONLY_ID = "YOUR_ADMOB_ONLY_AD_UNIT_ID";
	private String TAG = "AdmobVideoAds";

	private RewardedVideoAd mAd;
	private AdListener2 mListener;
	private Context context;
	private static AdmobVideoAds sInstance;
	/**
	 * Static, so it is shared by all instances: each constructor overwrites it, and every later
	 * load in any instance uses the last value set.
	 */
	private static String sAdmobId = "/6499/example/rewarded-video";

	/**
	 * Passed to every report call: 1 for loads started by the constructor, 2 once a video has been
	 * closed. prepare reports with whichever value is current.
	 */
	private int source = 1;
	boolean isLoaded = false;
	private boolean rewarded = false;

	/**
	 * A null or empty adid falls back to ADMOB_ID. If AppActivity.getActivityRef() is null, init
	 * returns at once, mAd stays null and canShow returns false.
	 */
	public AdmobVideoAds(String adid) {
		if (TextUtils.isEmpty(adid)){
			sAdmobId = ADMOB_ID;
		} else {
			sAdmobId = adid;
		}
		log(TAG, "onCreate");
		MobileAds.initialize(AppActivity.getActivityRef());
		this.context = AppActivity.getActivityRef();
		init();
		source = 1;
		new AdEventReporter().report(1,0,source,8,AdFactory.videoScene);
	}

	/**
	 * Resets isLoaded before loading. The listener is registered before loadAd so that the load
	 * callbacks reach it.
	 */
	private void init() {
		if(context == null){
			return;
		}
		isLoaded = false;
		mAd = MobileAds.getRewardedVideoAdInstance(context);
		mAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
			@Override
			public void onRewardedVideoAdLoaded() {
				isLoaded = true;
				log(TAG, "on ad onRewardedVideoAdLoaded");
				doReport("ad_admob_video_requested");
				new AdEventReporter().report(2,0,source,8,AdFactory.videoScene);
			}

			@Override
			public void onRewardedVideoAdOpened() {
				log(TAG, "on ad onRewardedVideoAdOpened");
				doReport("ad_admob_video_show");
			}

			@Override
			public void onRewardedVideoStarted() {
				log(TAG, "on ad start");
				if (mListener != null) {
					mListener.onVideoStart();
				}
			}

			@Override
			public void onRewardedVideoAdClosed() {
				log(TAG, "on ad onFinished");
				if (mListener != null && !rewarded) {
					// Closed before the reward: the video ends unwatched.
					mListener.onVideoEnd(true);
				}
				// Cleared before the next load so that the next viewing starts unrewarded.
				rewarded = false;
				// Reloads as soon as the video closes, so a new ad is pending before canShow is
				// asked again.
				init();
				source = 2;
				new AdEventReporter().report(1,0,source,8,AdFactory.videoScene);
			}

			@Override
			public void onRewarded(RewardItem rewardItem) {
				log(TAG, "rewardItem");
				// Set before the close callback runs, so onRewardedVideoAdClosed skips its own
				// onVideoEnd.
				rewarded = true;
				if (mListener != null) {
					mListener.onVideoEnd(false);
				}
			}

			@Override
			public void onRewardedVideoAdLeftApplication() {
				log(TAG, "on ad onRewardedVideoAdLeftApplication");
			}

			@Override
			public void onRewardedVideoAdFailedToLoad(int errorCode) {
				log(TAG, "on ad onViewShowFail" + errorCode);
				new AdEventReporter().report(3,errorCode,source,8,AdFactory.videoScene);
				// Dropped so that the next prepare loads again.
				mAd = null;
			}

			@Override
			public void onRewardedVideoCompleted() {
			}
		});
		AdRequest request;
		// Consent is checked on every load, so a change in consent applies from the next request.
		if (GdprHelper.hasConsent(AppActivity.getActivityRef())) {
            request = (new AdRequest.Builder()).build();
        }else{
            // Without consent, request non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            request = (new AdRequest.Builder()).addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }

		mAd.loadAd(sAdmobId, request);
		doReport("ad_admob_video_request");
		log(TAG, "load : " + sAdmobId);
	}

	@Override
	public int getAdNameId() {
		return 1012;
	}

	@Override
	public String getMediaName() {
		return AdFactory.ADMOB_NETWORK.toLowerCase();
	}

	@Override
	public boolean canShow(int scene) {
		// mAd is null after a failed load or when there was no context, so no ad can be shown
		// until prepare loads again.
		if (mAd == null) {
			return false;
		} else {
			return isLoaded;
		}
	}

	@Override
	public boolean show(int scene) {
		// ret becomes true only after mAd.show() returns, so if show throws, the method returns
		// false.
		boolean ret=false;
		try {
			if (canShow(scene)) {
				log(TAG, "show : " + sAdmobId);
				mAd.show();
				ret=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public void prepare() {
		// Loads again only after a failed load, which leaves no ad.
		if (mAd == null) {
			init();
			new AdEventReporter().report(1,0,source,8,AdFactory.videoScene);
		}
	}

	@Override
	public void setListener(AdListener2 listener) {
		mListener = listener;
	}

}
