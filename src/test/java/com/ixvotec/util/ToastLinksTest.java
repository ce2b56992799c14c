/*
 * Checks toasts, browser and store links, rate-us and app launches that native code starts through
 * NativeUtil. Toasts are posted to the main looper, while started activities are read back from
 * the shadow application in the order they were started. Each getNextStartedActivity() call
 * consumes one intent, so the assertions must follow the order of the calls.
 */
package com.ixvotec.util;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.Gravity;

import com.ixvotec.testing.NativeRecorder;
import com.ixvotec.tile2.ui.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Toasts, links and other apps opened, as native code starts them through NativeUtil. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class ToastLinksTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A game activity is set up first so that NativeUtil has an activity to show toasts and
        // start intents from.
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @Test
    public void toasts() {
        // The toast is posted, so the main looper must run before the latest toast can be read.
        NativeUtil.toastTip("saved");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        // This variant must set the toast's gravity to CENTER.
        NativeUtil.toastTipAtCenter("centered", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("centered", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
    }

    @Test
    public void links() {
        // The link must be opened with ACTION_VIEW and the exact URL given.
        NativeUtil.openBrowser("https://example.com/news");
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/news", browser.getDataString());
        // No store app here, so the store link falls back to the web page of the same package.
        NativeUtil.gotoGooglePlay("https://play.google.com/store/apps/details?id=com.example.Game");
        // The expected fallback URL keeps the package id of the store link but uses the http
        // scheme.
        assertEquals("http://play.google.com/store/apps/details?id=com.example.Game",
                shadowOf(app).getNextStartedActivity().getDataString());
        // startGooglePlay opens the one store page it was made for, whatever it is given.
        assertTrue(NativeUtil.startGooglePlay("com.example.Game"));
        assertEquals("http://play.google.com/store/apps/details?id=com.cleanmaster.mguard&referrer=utm_source%3D204122",
                shadowOf(app).getNextStartedActivity().getDataString());
        // The rate-us page is located by this app's own package name.
        NativeUtil.doRateUs();
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().contains(app.getPackageName()));
    }

    @Test
    public void openAppLaunchesTheInstalledApp() throws Exception {
        ComponentName main = new ComponentName("com.example.partner", "com.example.partner.Main");
        // The partner activity is registered with a MAIN/LAUNCHER filter so that openApp can find
        // a launch intent for the package.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        NativeUtil.openApp("com.example.partner");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(main, started.getComponent());
        // The launch must carry FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is
        // started from outside an activity task.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
