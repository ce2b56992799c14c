/*
 * Checks that switches native code writes as shared-preference booleans are read back by the
 * NativeUtil getters that use them.
 */
package com.ixvotec.util;

import com.ixvotec.testing.NativeRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Switches native code stores as preferences, read back under the names the features use. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class PreferencesJobTest {
    @Test
    public void switchesNativeSetsReachTheirReaders() {
        // The message SDK switch must default to enabled, and writing false under
        // "key_msg_box_enable" must turn it off.
        assertTrue(NativeUtil.isMessageSDKEnable());
        NativeUtil.setSharedPreferenceBoolean("key_msg_box_enable", false);
        assertFalse(NativeUtil.isMessageSDKEnable());
        // Writing true under "key_h5_login" is what isLeaveH5() reads.
        NativeUtil.setSharedPreferenceBoolean("key_h5_login", true);
        assertTrue(NativeUtil.isLeaveH5());
    }
}
