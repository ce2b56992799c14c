package com.ixvotec.analytics;

import android.app.Activity;

import com.ixvotec.testing.NativeRecorder;
import com.ixvotec.util.EventTrackUtil;
import com.ixvotec.util.NativeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class AnalyticsTest {

    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith(message));
    }

    @Test
    public void gameEventsAreLoggedOnceInitialised() {
        FirebaseAnalyticsWrapper.instance.initialize(Robolectric.buildActivity(Activity.class).get());
        ShadowLog.clear();

        NativeUtil.playGamesOver();
        EventTrackUtil.trackSpendVirtualCurrency(-50, "diamond");

        assertTrue(logged("piano_game_over Bundle"));
        assertTrue(logged("spend_virtual_currency Bundle") && ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(l -> l.msg.contains("value=50.0") && l.msg.contains("virtual_currency_name=diamond")));
    }
}
