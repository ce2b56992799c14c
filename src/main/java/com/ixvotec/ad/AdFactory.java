/*
 * Builds one set of ad objects for the current game activity and lets callers prepare or poll a
 * whole type at once. getInstance compares the cached instance's activity with
 * AppActivity.getActivityRef() by identity and builds a new factory, with all-new ads, when they
 * differ. add puts each ad into its type list and into a flat list of the same objects, which
 * callers use to forward activity events. isSomeoneReady polls a type's list in insertion order
 * and can record the outcome through ReportBase.
 */
package com.ixvotec.ad;

import android.app.Activity;
import android.util.SparseArray;

import com.ixvotec.ad.Admob.AdmobAds;
import com.ixvotec.ad.Admob.AdmobBannerAds;
import com.ixvotec.ad.Admob.AdmobVideoAd;
import com.ixvotec.ad.Admob.AdmobVideoAds;
import com.ixvotec.ad.amazon.AmazonBannerAds;
import com.ixvotec.ad.applovin.AppLovinBannerAd;
import com.ixvotec.ad.applovin.AppLovinInterstitial;
import com.ixvotec.ad.applovin.AppLovinVideoAd;
import com.ixvotec.ad.facebook.FacebookBannerAds;
import com.ixvotec.ad.facebook.FacebookInterstitialAd;
import com.ixvotec.ad.facebook.FacebookNativeAd;
import com.ixvotec.ad.facebook.FacebookVideoAd;
import com.ixvotec.ad.innerpush.InnerPushInterstitialAd;
import com.ixvotec.ad.innerpush.InnerPushVideoAd;
import com.ixvotec.ad.ironsource.IronSourceBannerAd;
import com.ixvotec.ad.ironsource.IronSourceInterstitialAd;
import com.ixvotec.ad.ironsource.IronSourceRewardedVideoAd;
import com.ixvotec.ad.maio.MaioInterstitialAd;
import com.ixvotec.ad.maio.MaioVideoAd;
import com.ixvotec.ad.mintegral.MintegralInterstitialAd;
import com.ixvotec.ad.mopub.MopubBannerAdapter;
import com.ixvotec.ad.mopub.MopubInterstitialAdapter;
import com.ixvotec.ad.mopub.MopubRewardedVideoAdapter;
import com.ixvotec.ad.tapjoy.TapjoyInterstitial;
import com.ixvotec.ad.tapjoy.TapjoyVideo;
import com.ixvotec.ad.tiktok.TiktokInterstitial;
import com.ixvotec.ad.tiktok.TiktokReward;
import com.ixvotec.ad.unity.UnityRewardAd;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.report.ad.ReportBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of every ad, grouped by the native ad type: 1 rewarded video, 2 interstitial, 5 banner
 * (the adNameId families 1xxx, 2xxx and 5xxx). Each group is a waterfall in adNameId order with the
 * house ads last. The ads are built with empty ids, so each class uses its own default id. They
 * bind to the game activity alive when they are built, so a new activity gets new ads.
 */
public class AdFactory {
    public static final String ADMOB_NETWORK = "Admob";
    public static final String AMAZON_NETWORK = "Amazon";
    public static final String APPLOVIN_NETWORK = "AppLovin";
    public static final String FACEBOOK_NETWORK = "Facebook";
    public static final String INNERPUSH_NETWORK = "InnerPush";
    public static final String IRONSOURCE_NETWORK = "IronSource";
    public static final String MAIO_NETWORK = "Maio";
    public static final String MINTEGRAL_NETWORK = "Mintegral";
    public static final String MOPUB_NETWORK = "Mopub";
    public static final String TAPJOY_NETWORK = "Tapjoy";
    public static final String TIKTOK_NETWORK = "Tiktok";
    public static final String UNITY_NETWORK = "Unity";

    /** The scene of the last rewarded-video request from native. */
    public static int videoScene;
    /** The flag native passed with the last availability check; a show resets it. */
    public static boolean isClicked;

    /**
     * Only getInstance reads or replaces this, under the class lock.
     */
    private static AdFactory sInstance;

    /**
     * SparseArray.get returns null for a type that was never added, such as 3, so getAdsByType can
     * return null.
     */
    private final SparseArray<ArrayList<AdInstance>> mAdsByType = new SparseArray<>();
    /**
     * The same objects as in the type lists, in the order added, typed as BaseAd so each also
     * takes Ad2 activity events.
     */
    private final List<BaseAd> mAllAds = new ArrayList<>();
    /**
     * Captured when the factory is built; getInstance compares it with the current activity to
     * decide whether to rebuild.
     */
    private final Activity mActivity = AppActivity.getActivityRef();

    public static synchronized AdFactory getInstance() {
        if (sInstance == null || sInstance.mActivity != AppActivity.getActivityRef()) {
            sInstance = new AdFactory();
        }
        return sInstance;
    }

    private AdFactory() {
        // Within a type, the order of these add calls is the order isSomeoneReady polls and
        // prepareAds prepares.
        add(1, new UnityRewardAd(null));
        add(1, new MopubRewardedVideoAdapter(null));
        add(1, new AppLovinVideoAd(null, null));
        add(1, new AdmobVideoAds(null));
        add(1, new IronSourceRewardedVideoAd(null, null));
        add(1, new FacebookVideoAd(null));
        add(1, new MaioVideoAd(null));
        add(1, new TapjoyVideo(null, null));
        add(1, new TiktokReward(null, null));
        add(1, new AdmobVideoAd(null));
        add(1, new InnerPushVideoAd());

        add(2, new AdmobAds(null));
        add(2, new MopubInterstitialAdapter(null));
        add(2, new FacebookInterstitialAd(null));
        add(2, new IronSourceInterstitialAd(null, null));
        add(2, new MaioInterstitialAd(null));
        add(2, new AppLovinInterstitial(null, null));
        add(2, new TapjoyInterstitial(null, null));
        add(2, new TiktokInterstitial(null, null));
        add(2, new MintegralInterstitialAd(null, null));
        add(2, new InnerPushInterstitialAd());

        add(5, new AdmobBannerAds(null));
        add(5, new AppLovinBannerAd(null, null));
        add(5, new FacebookBannerAds(null));
        add(5, new FacebookNativeAd(null));
        add(5, new IronSourceBannerAd(null, null));
        add(5, new AmazonBannerAds(null, null));
        add(5, new MopubBannerAdapter(null));
    }

    /**
     * A type's list is created on its first ad; each ad goes into both the type list and the flat
     * list.
     */
    private void add(int adType, BaseAd ad) {
        ArrayList<AdInstance> ads = mAdsByType.get(adType);
        if (ads == null) {
            ads = new ArrayList<>();
            mAdsByType.put(adType, ads);
        }
        ads.add(ad);
        mAllAds.add(ad);
    }

    /**
     * The live list is returned, not a copy, so changes by a caller affect the factory.
     */
    public List<BaseAd> getAllAds() {
        return mAllAds;
    }

    /**
     * Null for an unknown type; the methods below treat that as having no ads.
     */
    public ArrayList<AdInstance> getAdsByType(int adType) {
        return mAdsByType.get(adType);
    }

    /**
     * Every ad of the type is prepared regardless of readiness; an unknown type does nothing.
     */
    public void prepareAds(int adType) {
        ArrayList<AdInstance> ads = getAdsByType(adType);
        if (ads != null) {
            for (AdInstance ad : ads) {
                ad.prepare();
            }
        }
    }

    /**
     * True when some ad of the type can show in the scene. With report, the check is recorded:
     * action 1 when nothing is ready, 2 when an ad is.
     */
    public boolean isSomeoneReady(int adType, int scene, boolean report) {
        boolean ready = false;
        ArrayList<AdInstance> ads = getAdsByType(adType);
        if (ads != null) {
            for (AdInstance ad : ads) {
                // The loop stops at the first ad that can show, so later ads are not asked.
                if (ad.canShow(scene)) {
                    ready = true;
                    break;
                }
            }
        }
        // The report is sent even for an unknown type, as action 1; scene and action are narrowed
        // to byte, so scene 200 is recorded as -56. Example: isSomeoneReady(2, 7, true) with an
        // interstitial ready reports (7, 2, 2, 0).
        if (report) {
            new ReportBase().report((byte) scene, (byte) (ready ? 2 : 1), (short) adType, (byte) 0);
        }
        return ready;
    }
}
