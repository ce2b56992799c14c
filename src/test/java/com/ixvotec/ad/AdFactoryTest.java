/*
 * Drives the game's ad layer end to end from the native bridge. Each test builds AppActivity under
 * Robolectric, then pumps the main looper and the Cocos2d-x GL queue with settle. It then checks
 * the calls NativeRecorder captured, the views in the content layout or the log. Ads exist once
 * the activity starts, but their loads and callbacks only land after settle runs. Some tests build
 * network ads directly and steer them with the SDK classes' failNext and closeNext hooks, each of
 * which acts on one later call.
 */
package com.ixvotec.ad;

import android.os.Looper;
import android.view.ViewGroup;

import com.applovin.sdk.AppLovinAdService;
import com.facebook.ads.NativeAdBase;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.ironsource.mediationsdk.IronSource;
import com.ixvotec.ad.Admob.AdmobVideoAd;
import com.ixvotec.ad.Admob.AdmobVideoAds;
import com.ixvotec.ad.applovin.AppLovinInterstitial;
import com.ixvotec.ad.facebook.FacebookNativeAd;
import com.ixvotec.ad.facebook.FacebookVideoAd;
import com.ixvotec.ad.ironsource.IronSourceRewardedVideoAd;
import com.ixvotec.ad.tapjoy.TapjoyInterstitial;
import com.ixvotec.ad.tapjoy.TapjoyVideo;
import com.ixvotec.testing.NativeRecorder;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.NativeUtil;
import com.tapjoy.TJPlacement;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ads as native code drives them through NativeUtil (ad types: 1 rewarded video, 2
 * interstitial, 5 banner), with the ad SDK stand-ins answering on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class AdFactoryTest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the ads exist before any
        // test step. Clearing NativeRecorder afterwards keeps startup calls out of every
        // assertion.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        NativeRecorder.clear();
    }

    /** Lets the activity create the ads, the networks answer, and the status callbacks reach native. */
    private void settle() {
        // Each round advances the paused main looper by one second and then runs what was posted
        // to the GL queue. A chain that hops looper, GL queue, looper therefore finishes within
        // three rounds; a longer chain would leave its last callback unrun.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Cocos2dxHelper.runGLQueue();
        }
    }

    /**
     * Keeps only the ad status callbacks, in the order native got them, so other recorded bridge
     * calls do not break the list comparisons.
     */
    private List<String> statuses() {
        return NativeRecorder.calls().stream().filter(c -> c.startsWith("adStatusCallback"))
                .collect(Collectors.toList());
    }

    @Test
    public void rewardedVideoIsShownThenCompleted() {
        // This first check only starts loading the rewarded video and its result is ignored; the
        // second check, after settle, must find the video ready.
        NativeUtil.canAdShow(1, 0, 0, false);
        settle();
        assertTrue(NativeUtil.canAdShow(1, 0, 0, false));
        NativeUtil.showAd(1, 0, 0);
        settle();
        // The show must produce exactly these two callbacks, in this order.
        assertEquals(Arrays.asList("adStatusCallback(1, 1001, 1)", "adStatusCallback(2, 1001, 1)"), statuses());
    }

    @Test
    public void interstitialIsShownThenClosed() {
        // No canAdShow call is made here because the interstitial loads on its own from activity
        // start, so one settle is enough before showing.
        settle();
        NativeUtil.showAd(2, 0, 0);
        settle();
        assertEquals(Arrays.asList("adStatusCallback(1, 2001, 2)", "adStatusCallback(4, 2001, 2)"), statuses());
    }

    @Test
    public void bannerShowsAndHides() {
        settle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is attached synchronously: showAd puts an AdView as the last child of the
        // content view with no settle in between, and dismissAd takes it off the same way.
        NativeUtil.showAd(5, 0, 0);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof AdView);
        NativeUtil.dismissAd(5, 0, 0);
        assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof AdView);
    }

    @Test
    public void adsWorkInAGameScreenMadeAgain() {
        settle();
        // The first screen is torn down fully before a second is built, so the ads must now work
        // with the new activity rather than the destroyed one.
        controller.pause().stop().destroy();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        settle();
        // Clearing after the second screen settles leaves only the status callbacks from the shows
        // below.
        NativeRecorder.clear();
        assertTrue(NativeUtil.canAdShow(5, 1, 0, false));
        NativeUtil.showAd(5, 1, 0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof AdView);
        // These second and third arguments differ from the other tests, yet the expected statuses
        // report the same ad ids and types.
        NativeUtil.canAdShow(1, 3, 7, false);
        settle();
        NativeUtil.showAd(1, 3, 7);
        settle();
        NativeUtil.showAd(2, 1, 0);
        settle();
        // The video's pair comes before the interstitial's because each show is settled before the
        // next one starts.
        assertEquals(Arrays.asList("adStatusCallback(1, 1001, 1)", "adStatusCallback(2, 1001, 1)",
                "adStatusCallback(1, 2001, 2)", "adStatusCallback(4, 2001, 2)"), statuses());
    }

    @Test
    public void businessVideoIsShownWithoutACheckRecord() {
        settle();
        NativeRecorder.clear();
        // The business check must answer true from ads loaded at startup without making any native
        // call, unlike canAdShow.
        assertTrue(NativeUtil.canBusinessAdShow(1, 0, 0, false));
        assertEquals(Collections.emptyList(), NativeRecorder.calls());
        NativeUtil.showBusinessAd(1, 0, 0);
        settle();
        assertEquals(Arrays.asList("adStatusCallback(1, 1001, 1)", "adStatusCallback(2, 1001, 1)"), statuses());
    }

    @Test
    public void adPrepareRequestsTheVideosAgain() {
        settle();
        ShadowLog.clear();
        // The log is cleared first so only events caused by this prepare are compared. The first
        // word of each FirebaseAnalytics message is the event name, and their order is part of the
        // check.
        NativeUtil.adPrepare(1);
        settle();
        assertEquals(Arrays.asList("ad_facebook_video_request", "ad_tiktok_video_request", "ad_tiktok_video_requested"),
                ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(l -> l.msg.split(" ")[0]).collect(Collectors.toList()));
    }

    @Test
    public void everyNetworkAdIsCreatedAndLoads() {
        // The filter below drops the 15-character prefix com.ixvotec.ad. from each ad's package,
        // so com.ixvotec.ad.tapjoy becomes tapjoy; only ads from these six subpackages are kept.
        Set<String> networks = new HashSet<>(Arrays.asList("Admob", "facebook", "applovin", "ironsource", "tapjoy", "unity"));
        settle();
        List<BaseAd> ads = AdFactory.getInstance().getAllAds().stream()
                .filter(ad -> networks.contains(ad.getClass().getPackage().getName().substring(15)))
                .collect(Collectors.toList());
        // The first canShow call starts loading any ad not yet loaded; its answer is only read
        // after the next settle.
        ads.forEach(ad -> ad.canShow(8));
        settle();
        for (BaseAd ad : ads) {
            // The ad's class name is the failure message, so a failing network is named.
            assertTrue(ad.getClass().getSimpleName(), ad.canShow(8));
        }
        // The count catches a network whose ads were never created, which the loop alone would not
        // notice.
        assertEquals(17, ads.size());
    }

    @Test
    public void videosThatFailToShowOrCloseEarlyEndUnwatched() {
        settle();
        List<Boolean> ends = new ArrayList<>();
        // Every end callback appends its notCompleted flag, so the list holds each video's end in
        // arrival order.
        AdListener2 listener = new AdListener2() {
            @Override
            public void onAdClose(boolean notCompleted) {
                ends.add(notCompleted);
            }

            @Override
            public void onRewardedAdClosed(boolean notCompleted) {
                ends.add(notCompleted);
            }

            @Override
            public void onVideoEnd(boolean notCompleted) {
                ends.add(notCompleted);
            }

            @Override
            public void onVideoCompleted(boolean notCompleted) {
                ends.add(notCompleted);
            }
        };
        // The four videos are made directly with null arguments, apart from the factory's ads; the
        // settle after setListener lets them finish their first load.
        List<BaseAd> videos = Arrays.asList(new IronSourceRewardedVideoAd(null, null), new AdmobVideoAd(null),
                new AdmobVideoAds(null), new FacebookVideoAd(null));
        videos.forEach(video -> video.setListener(listener));
        settle();
        // Each hook acts on the next matching SDK call only: two shows fail and two videos close
        // early, so all four ends report true.
        IronSource.failNextRewardedVideoShow();
        RewardedAd.failNextShow();
        RewardedVideoAd.closeNextVideoEarly();
        com.facebook.ads.RewardedVideoAd.closeNextVideoEarly();
        // show returns true even when the SDK then fails the show, so the outcome is seen only
        // through the listener.
        videos.forEach(video -> assertTrue(video.show(0)));
        settle();
        // With the hooks used up, the second shows of the two Admob videos play to the end and add
        // false, false.
        assertTrue(videos.get(1).show(0));
        assertTrue(videos.get(2).show(0));
        settle();
        assertEquals(Arrays.asList(true, true, true, true, false, false), ends);
    }

    @Test
    public void adsWhoseFirstLoadFailedLoadAgainOnPrepare() {
        settle();
        // The hooks are set before the ads are built, so the first load each ad starts on its own
        // fails.
        RewardedVideoAd.failNextLoad();
        NativeAdBase.failNextLoad();
        AppLovinAdService.failNextLoad();
        // Set twice because each of the two Tapjoy ads uses up one failed request.
        TJPlacement.failNextRequest();
        TJPlacement.failNextRequest();
        List<BaseAd> ads = Arrays.asList(new AdmobVideoAds(null), new FacebookNativeAd(null),
                new AppLovinInterstitial(null, null), new TapjoyVideo(null, null),
                new TapjoyInterstitial(null, null));
        settle();
        for (BaseAd ad : ads) {
            // After a failed first load the ad must report not ready. prepare then starts a fresh
            // load, and the settle below lets it complete.
            assertFalse(ad.getClass().getSimpleName(), ad.canShow(0));
            ad.prepare();
        }
        settle();
        for (BaseAd ad : ads) {
            assertTrue(ad.getClass().getSimpleName(), ad.canShow(0));
        }
    }
}
