package com.ixvotec.policy.gdpr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.ixvotec.testing.NativeRecorder;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.NativeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The policy question and the personalised-ads choice, as native code reaches them in a GDPR country. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class GdprHelperTest {
    private AppActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        GameApp.sdkReady = true;
    }

    @After
    public void tearDown() {
        GameApp.sdkReady = false;
    }

    @Test
    public void agreedPolicyIsKept() {
        assertFalse(NativeUtil.checkIfGDPRAgreedPolicyUpdates());
        NativeUtil.showGDPRDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NativeUtil.checkIfGDPRAgreedPolicyUpdates());
    }

    @Test
    public void personalisedAdsNeedTheUsersChoice() {
        assertFalse(GdprHelper.hasUserConsent(activity));
        NativeUtil.setGDPRAgreedAdStayInformed(true);
        assertTrue(GdprHelper.hasUserConsent(activity));
    }
}
