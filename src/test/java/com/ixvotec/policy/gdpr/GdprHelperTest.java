/*
 * Checks the GDPR consent flow by the SIM's country. startWithSim sets the country on the shadow
 * TelephonyManager and reruns Application.onCreate so start-up reads it. It then starts
 * AppActivity and idles until its dialogs are up. In an enforced country a dialog shows at start
 * and another when native asks, and the personalised-ads answer follows
 * setGDPRAgreedAdStayInformed. Elsewhere no dialog appears and personalised ads stay allowed.
 */
package com.ixvotec.policy.gdpr;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ixvotec.testing.NativeRecorder;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.NativeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The policy question and the personalised-ads choice, by the country the player's SIM reports. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class GdprHelperTest {

    /** Starts the program again with the SIM of the given country. */
    private AppActivity startWithSim(String country) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso(country);
        app.onCreate();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void playerInGdprCountryIsAskedAndTheChoicesCount() {
        AppActivity activity = startWithSim("de");
        AlertDialog atStart = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(atStart.isShowing());
        assertTrue(NativeUtil.checkIsGDPREnforcedCountry());
        NativeUtil.showGDPRDialog();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog fromNative = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog native asks for must be a new one, not the one already shown at start.
        assertNotSame(atStart, fromNative);
        // Pressing the positive button and idling is what makes checkIfGDPRAgreedPolicyUpdates
        // true.
        fromNative.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NativeUtil.checkIfGDPRAgreedPolicyUpdates());

        NativeUtil.setGDPRAgreedAdStayInformed(false);
        assertFalse(GdprHelper.canUsePersonalizedAds(activity));
        NativeUtil.setGDPRAgreedAdStayInformed(true);
        assertTrue(GdprHelper.canUsePersonalizedAds(activity));
    }

    @Test
    public void playerElsewhereIsNotAsked() {
        AppActivity activity = startWithSim("jp");
        NativeUtil.showGDPRDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // No dialog at all, neither at start nor on request.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(NativeUtil.checkIsGDPREnforcedCountry());
        assertTrue(GdprHelper.canUsePersonalizedAds(activity));
    }
}
