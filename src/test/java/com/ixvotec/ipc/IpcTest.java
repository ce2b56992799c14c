package com.ixvotec.ipc;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;

import com.ixvotec.testing.NativeRecorder;
import com.ixvotec.tile2.ui.ReportService;
import com.ixvotec.util.PrefsUtil;
import com.thirdparty.sdk.core.SdkFlags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class IpcTest {

    @Test
    public void storedValueComesBackAcrossTheProvider() {
        ContentValues write = new ContentValues();
        write.put("name", "shared_store");
        write.put("key", "player_name");
        write.put("value", "Aki");
        assertEquals("Aki", IpcProvider.callProvider(write, IpcRequest.UTIL));

        ContentValues read = new ContentValues();
        read.put("name", "shared_store");
        read.put("key", "player_name");
        assertEquals("Aki", IpcProvider.callProvider(read, IpcRequest.UTIL));
    }

    @Test
    public void uiStateAndLanguageReachTheOtherProcess() {
        SdkFlags.enabled = false;
        SyncIpcProvider.setDmcSdkEnabled(true);
        assertTrue(SdkFlags.enabled);

        Application app = RuntimeEnvironment.getApplication();
        SyncIpcProvider.setLanguage("ja", "JP");
        Intent setLanguage;
        do {
            setLanguage = shadowOf(app).getNextStartedService();
        } while (!"command_start_set_lan".equals(setLanguage.getStringExtra("command_start_report")));
        Robolectric.buildService(ReportService.class, setLanguage).create().startCommand(0, 1);
        assertEquals("ja", PrefsUtil.getStringOrDefault("key_language_selected", ""));
        assertEquals("JP", PrefsUtil.getStringOrDefault("key_country_selected", ""));
    }
}
