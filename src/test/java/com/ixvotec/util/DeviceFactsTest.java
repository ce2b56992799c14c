package com.ixvotec.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ixvotec.testing.NativeRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Device and app facts, read as native code reads them through NativeUtil. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class DeviceFactsTest {
    @Test
    public void deviceFacts() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(Build.MANUFACTURER, NativeUtil.getManufacturer());
        assertEquals(Build.MODEL, NativeUtil.getModel());
        assertEquals(Build.BRAND, NativeUtil.getBrand());
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), NativeUtil.getOSVersion());
        assertEquals(context.getResources().getDisplayMetrics().widthPixels, NativeUtil.getScreenWidth());
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("310260");
        assertEquals("310", NativeUtil.getMcc());
        assertEquals("26", NativeUtil.getMnc());
        Locale.setDefault(new Locale("fr", "CA"));
        assertEquals("fr", NativeUtil.getLanguageCode());
        assertEquals("CA", NativeUtil.getCountryCode());
    }

    @Test
    public void appFacts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getPackageName(), NativeUtil.getpkName());
        PackageInfo app = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        assertEquals(String.valueOf(app.versionCode), NativeUtil.getVersionCode());
        assertEquals(app.versionName, NativeUtil.getVersionName());
        assertEquals(36, NativeUtil.getUUID().length());
        assertEquals(NativeUtil.getUUID(), NativeUtil.getUUID());
        assertEquals(context.getFilesDir().getAbsolutePath(), NativeUtil.getFilesDir());
        assertEquals(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID),
                NativeUtil.getAndroidId());
        assertEquals("0", NativeUtil.getChildChannel());
        assertTrue(NativeUtil.isUIProcess());
        assertFalse(NativeUtil.isServiceProcess());
    }
}
