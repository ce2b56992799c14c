package com.ixvotec.util;

import com.ixvotec.testing.NativeRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Preferences native code writes and reads back through NativeUtil. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class PreferencesJobTest {
    @Test
    public void storesAndReadsBack() {
        assertTrue(NativeUtil.isMessageSDKEnable());
        NativeUtil.setSharedPreferenceBoolean("key_msg_box_enable", false);
        assertFalse(NativeUtil.isMessageSDKEnable());
        NativeUtil.setSharedPreferenceBoolean("key_h5_login", true);
        assertTrue(NativeUtil.isLeaveH5());
        NativeUtil.setSharedPreferenceInt("key_test_int", 7);
        assertEquals(7, PrefsUtil.getIntOrDefault("key_test_int", 0));
        NativeUtil.setUserEnableMix(1);
        assertEquals(1, NativeUtil.getUserEnableMix());
        NativeUtil.setDecodeSimpleTime(120);
        assertEquals(120, NativeUtil.getDecodeSimpleTime());
    }
}
