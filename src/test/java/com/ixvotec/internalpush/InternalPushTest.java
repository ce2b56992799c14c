/*
 * Tests the in-house screens and ads the native side drives through NativeUtil: the open screen,
 * the inner push with video and interstitial, and the insert screen. startGame launches
 * AppActivity and then clears the recorder, so later checks see only calls the test caused. idle
 * moves the main looper's fake clock and then drains the GL queue, the path native callbacks take
 * here. Started activities are not launched automatically, so tests build OpenScreenActivity
 * themselves from the intent the game started.
 */
package com.ixvotec.internalpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ixvotec.internalpush.ui.OpenScreenActivity;
import com.ixvotec.testing.NativeRecorder;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.NativeUtil;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The extra instrumented package (no class is in it) gives this class its own sandbox, so no ad
 * registry loaded by another test class is there: the house ads answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = {"com.ixvotec.util", "com.ixvotec.internalpush.sandbox"})
public class InternalPushTest {

    private static AppActivity startGame() {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        NativeRecorder.clear();
        return game;
    }

    private static void idle(long millis) {
        // idleFor advances the fake clock, so tasks delayed up to millis run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Cocos2dxHelper.runGLQueue();
    }

    // Keeps only ad status callbacks, in recorded order, so other native calls cannot disturb the
    // exact list comparison below.
    private static List<String> adCallbacks() {
        List<String> calls = new ArrayList<>();
        for (String call : NativeRecorder.calls()) {
            if (call.startsWith("adStatusCallback")) {
                calls.add(call);
            }
        }
        return calls;
    }

    @Test
    public void openScreenShowsWhenNativeAsksAndItsCloseReachesNative() {
        AppActivity game = startGame();
        assertTrue(NativeUtil.canShowOpenScreen(false, 1));
        NativeUtil.showOpenScreen();
        idle(100);
        Intent intent = shadowOf(game).getNextStartedActivity();
        ActivityController<OpenScreenActivity> screen = Robolectric.buildActivity(OpenScreenActivity.class, intent).setup();
        // While the open screen is up, the same request is refused.
        assertFalse(NativeUtil.canShowOpenScreen(false, 1));

        NativeUtil.closeOpenScreen();
        idle(100);
        assertTrue(screen.get().isFinishing());
        // The close callback is only checked after the screen is destroyed and the queues drained.
        // Afterwards even canShowOpenScreen(true, 1) is false.
        screen.destroy();
        idle(0);
        assertTrue(NativeRecorder.calls().contains("onOpenScreenClose()"));
        assertFalse(NativeUtil.canShowOpenScreen(true, 1));
    }

    @Test
    public void innerPushVideoAndInterstitialReportBack() {
        startGame();
        // no network has loaded yet, so the house ads at the end of each waterfall answer
        assertTrue(NativeUtil.canAdShow(1, 3, 0, false));
        NativeUtil.showAd(1, 3, 0);
        NativeUtil.showAd(2, 1, 0);
        // The close click's callback must pass through the GL queue before it is recorded.
        ShadowDialog.getLatestDialog().findViewById(R.id.inner_push_close).performClick();
        Cocos2dxHelper.runGLQueue();
        // 16 s of fake time lets timers started by the two shows run; the callbacks must then
        // appear in exactly this order.
        idle(16000);
        assertEquals("[adStatusCallback(1, 0, 1), adStatusCallback(4, 2015, 2), adStatusCallback(2, 0, 1)]",
                adCallbacks().toString());
    }

    @Test
    public void insertScreenIsFreeOnlyWhileNoOpenScreenShowsAndItsShowClosesThatScreen() {
        AppActivity game = startGame();
        NativeUtil.showOpenScreen();
        idle(100);
        ActivityController<OpenScreenActivity> screen =
                Robolectric.buildActivity(OpenScreenActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        // While the open screen is up, the insert screen is refused. Showing it anyway finishes
        // the open screen, and once that screen is destroyed the insert screen is free again.
        assertFalse(NativeUtil.canShowInsertScreen());

        NativeUtil.showInsertScreen();
        idle(100);
        assertTrue(screen.get().isFinishing());
        screen.destroy();
        assertTrue(NativeUtil.canShowInsertScreen());
    }
}
