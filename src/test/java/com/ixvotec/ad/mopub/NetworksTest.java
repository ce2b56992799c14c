/*
 * Checks the remaining ad networks through the registry AdFactory fills when AppActivity starts.
 * Each test builds the activity and idles the main looper one second so the SDKs finish loading,
 * then asks ads whether they can show. Maio needs its zone list filled before that start. One test
 * tears the screen down to see a registry ad stop being ready.
 */
package com.ixvotec.ad.mopub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvotec.ad.AdFactory;
import com.ixvotec.ad.AdInstance;
import com.ixvotec.ad.AdListener2;
import com.ixvotec.ad.maio.MaioAdLoader;
import com.ixvotec.ad.maio.MaioVideoAd;
import com.ixvotec.testing.NativeRecorder;
import com.ixvotec.tile2.ui.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.maio.sdk.android.MaioAds;

/**
 * Mintegral, maio, Amazon, MoPub (with its TikTok custom events), TikTok and the house ads, as
 * AdFactory creates them: each loads through its SDK and is ready to show. The extra instrumented
 * package (no class is in it) gives this class its own sandbox, so the registry is made after the
 * maio zones are set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = {"com.ixvotec.util", "com.ixvotec.ad.mopub.sandbox"})
public class NetworksTest {

    @Before
    public void listMaioZones() {
        // Runs before each activity is built, because the zone ids must already be listed for the
        // maio ads to load.
        MaioAds.zoneIds.addAll(Arrays.asList("YOUR_MAIO_VIDEO_ZONE_ID", "YOUR_MAIO_INTERSTITIAL_ZONE_ID"));
    }

    @Test
    public void eachNetworkIsCreatedAndLoads() {
        Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        List<String> ready = new ArrayList<>();
        // Types 1, 2 and 5 are checked in turn. containsAll lets other ready ads appear too, and
        // the printed list shows on failure which ads were ready.
        for (int adType : new int[]{1, 2, 5}) {
            for (AdInstance ad : AdFactory.getInstance().getAdsByType(adType)) {
                if (ad.canShow(8)) {
                    ready.add(ad.getClass().getSimpleName());
                }
            }
        }
        assertTrue(ready.toString(), ready.containsAll(Arrays.asList("MopubRewardedVideoAdapter", "MaioVideoAd",
                "TiktokReward", "InnerPushVideoAd", "MopubInterstitialAdapter", "MaioInterstitialAd",
                "TiktokInterstitial", "MintegralInterstitialAd", "InnerPushInterstitialAd", "AmazonBannerAds",
                "MopubBannerAdapter")));
    }

    @Test
    public void aMopubAdMadeAfterTheSdkIsUpLoadsAndNoneOutlivesItsScreen() {
        ActivityController<AppActivity> screen = Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Index 1 of the interstitial list is the MoPub ad this test follows. The adapter built
        // next is made only after the SDK is already up.
        AdInstance mopub = AdFactory.getInstance().getAdsByType(2).get(1);
        MopubInterstitialAdapter late = new MopubInterstitialAdapter(null);
        // idle runs the posted tasks without moving the clock, which is enough for the late
        // adapter to load.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(late.canShow(8));
        assertTrue(mopub.canShow(8));
        screen.pause().stop().destroy();
        // Destroying the screen must leave the registry's ad unable to show.
        assertFalse(mopub.canShow(8));
    }

    @Test
    public void aMaioFailureEndsTheVideoUnwatched() {
        Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<Boolean> ends = new ArrayList<>();
        new MaioVideoAd("ZONE_WITHOUT_ADS").setListener(new AdListener2() {
            @Override
            public void onFinish(boolean notCompleted) {
                ends.add(notCompleted);
            }
        });
        // No idle follows because the failure reaches onFinish synchronously; a single true means
        // the video ended unwatched exactly once.
        MaioAdLoader.getInstance().showAd("ZONE_WITHOUT_ADS");
        assertEquals(Arrays.asList(true), ends);
    }
}
