/*
 * Checks how a UI-state change reaches the rest of the app. A card click is stored and the card's
 * package is installed in the shadow package manager. The test then enters a game and returns to
 * the main screen, checking the UI state, SdkFlags.enabled and the call recorded for native code.
 * The reward check is awaited by polling after the main looper is drained.
 */
package com.ixvotec.ui;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.ixvotec.testing.NativeRecorder;
import com.ixvotec.util.NativeUtil;
import com.thirdparty.sdk.core.SdkFlags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * notifyUIChange sets the UI state and switches the third-party SDK in the other process (off in a
 * game); back on a main screen GameUiListener rewards installed cards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class UiStateTest {
    @Test
    public void mainScreenChecksInstalledCards() throws Exception {
        // Stores the clicked card that the main-screen check is expected to find installed under
        // the package name given here.
        NativeUtil.setCardClick("{\"card_id\":5,\"scene_type\":1,\"pkg\":\"com.example.card\",\"reward_counts\":10}");
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.card";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // Value 4 must both put the state in a game and switch SdkFlags.enabled off; the later
        // call with 0 must return to the main screen and switch it back on.
        NativeUtil.notifyUIChange(4);
        assertTrue(UiStateManager.getInstance().isInGame());
        assertFalse(SdkFlags.enabled);
        NativeUtil.notifyUIChange(0);
        assertTrue(UiStateManager.getInstance().isMainUi());
        assertTrue(SdkFlags.enabled);
        // Runs whatever the main-screen switch posted to the main looper before the recorder is
        // polled.
        shadowOf(Looper.getMainLooper()).idle();
        String expected = "DiamondToLogFile(gold_source_card_install=1, =5)";
        // Waits up to 100 tries of 20 ms, about 2 s, for the recorded reward call, and stops early
        // once it appears.
        for (int i = 0; i < 100 && !NativeRecorder.calls().contains(expected); i++) {
            Thread.sleep(20);
        }
        assertTrue(NativeRecorder.calls().contains(expected));
    }
}
