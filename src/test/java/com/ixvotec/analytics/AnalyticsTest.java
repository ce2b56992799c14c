/*
 * Checks that game events from NativeUtil and EventTrackUtil reach the analytics loggers by
 * reading the FirebaseAnalytics and AppEventsLogger tags from ShadowLog.
 */
package com.ixvotec.analytics;

import android.app.Activity;
import android.os.Looper;

import com.ixvotec.testing.NativeRecorder;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.EventTrackUtil;
import com.ixvotec.util.NativeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class AnalyticsTest {

    /**
     * Matches by prefix, so the bundle contents after the event name are not compared.
     */
    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith(message));
    }

    @Test
    public void gameEventsAreLoggedOnceInitialised() {
        // A bare Activity that is built but not created is enough to initialise the wrapper. The
        // log is cleared afterwards so setup lines are not matched.
        FirebaseAnalyticsWrapper.instance.initialize(Robolectric.buildActivity(Activity.class).get());
        ShadowLog.clear();

        NativeUtil.playGamesOver();
        EventTrackUtil.trackSpendVirtualCurrency(-50, "diamond");

        assertTrue(logged("piano_game_over Bundle"));
        // The spend of -50 must appear as value=50.0, so the sign is dropped before logging.
        assertTrue(logged("spend_virtual_currency Bundle") && ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(l -> l.msg.contains("value=50.0") && l.msg.contains("virtual_currency_name=diamond")));
    }

    @Test
    public void vipStateAndLevelFromNativeAreLoggedAsAppEvents() {
        Robolectric.buildActivity(AppActivity.class).setup();
        ShadowLog.clear();

        NativeUtil.reportVipUserState(1);
        NativeUtil.reportLevelChange(7);
        // These events are posted to the main looper, so they are only logged after idle.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> events = ShadowLog.getLogsForTag("AppEventsLogger").stream().map(l -> l.msg).collect(Collectors.toList());
        assertTrue(events.toString(), events.contains("PT2_vip_user_state Bundle[{vip_user_state=1}]"));
        assertTrue(events.toString(), events.contains("PT2_game_level Bundle[{game_level=7}]"));
    }
}
