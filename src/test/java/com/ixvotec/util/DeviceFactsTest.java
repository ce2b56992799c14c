/*
 * Checks device facts that native code reads through NativeUtil, here the SIM operator split and
 * the device UUID. Both are read from Robolectric's shadowed system services and app storage.
 */
package com.ixvotec.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ixvotec.testing.NativeRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Device facts, read as native code reads them through NativeUtil. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class DeviceFactsTest {
    @Test
    public void simOperatorSplitsIntoMccAndMnc() {
        Context context = RuntimeEnvironment.getApplication();
        // The SIM operator "310260" must split into the first three digits as MCC and the next two
        // digits as MNC, "310" and "26".
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("310260");
        assertEquals("310", NativeUtil.getMcc());
        assertEquals("26", NativeUtil.getMnc());
    }

    @Test
    public void uuidStaysTheSame() {
        // 36 characters is the hyphenated UUID text form, and repeated calls must return the same
        // value rather than a new one.
        assertEquals(36, NativeUtil.getUUID().length());
        assertEquals(NativeUtil.getUUID(), NativeUtil.getUUID());
    }
}
