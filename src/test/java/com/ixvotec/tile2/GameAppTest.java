/*
 * Checks what GameApp's start leaves behind in each process mode under Robolectric, with
 * NativeRecorder shadowing NativeUtil. The first test reads the state left by the automatic start
 * in the main process. The second renames the process to the :service one and calls onCreate again
 * by hand.
 */
package com.ixvotec.tile2;

import android.app.Application;
import android.content.Intent;

import com.ixvotec.config.ConfigFlags;
import com.ixvotec.testing.NativeRecorder;
import com.ixvotec.tile2.ui.ReportService;
import com.ixvotec.util.PrefsUtil;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Application's start from the manifest, in the mode its process name picks. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class GameAppTest {
    @Test
    public void mainProcessStartsFullModeWithoutNativeLibrary() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GameApp);
        assertTrue(ConfigFlags.isFullEnabled());
        assertFalse(ConfigFlags.isServiceEnabled());
        // Asserts the start completes without the native library loaded.
        assertFalse(GameApp.nativeLibLoaded);
        assertNotNull(Cocos2dxHelper.getCloudConfigGetter());
        // getNextStartedService pops from a queue, so these two reads check order. ReportService
        // is started first, and the next start carries the AppsFlyer uid command with the uid kept
        // in prefs.
        assertEquals(ReportService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent uid = shadowOf(app).getNextStartedService();
        assertEquals("command_set_apps_flyer_uid", uid.getStringExtra("command_start_report"));
        assertEquals(PrefsUtil.getString("appsflyer_uid"), uid.getStringExtra("apps_flyer_uid"));
        assertTrue(GameApp.getAppInitTime() > 0);
    }

    @Test
    public void serviceProcessRunsServiceHalfAndGameModules() {
        Application app = RuntimeEnvironment.getApplication();
        // The name must be set before onCreate, since the mode is picked from it. The
        // started-service queue is emptied and sInited_service reset so the assertions see only
        // what this second onCreate does.
        ShadowApplication.setProcessName(app.getPackageName() + ":service");
        shadowOf(app).clearStartedServices();
        Cocos2dxHelper.sInited_service = false;
        app.onCreate();
        assertTrue(ConfigFlags.isServiceEnabled());
        assertFalse(ConfigFlags.isFullEnabled());
        assertTrue(Cocos2dxHelper.sInited_service);
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("command_preload_image", false));
    }
}
