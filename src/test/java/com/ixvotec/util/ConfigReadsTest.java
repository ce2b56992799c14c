/*
 * Checks NativeUtil's typed config getters against values put into CloudValues, and checks which
 * phone config text is returned. Every getter falls back to its given default when a key is
 * absent. The phone config starts as the bundled asset and is replaced by a cloud copy in the same
 * section once one is present.
 */
package com.ixvotec.util;

import com.ixvotec.testing.CloudValues;
import com.ixvotec.testing.NativeRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Cloud config reads through CloudConfigGetter, and the phone config (bundled, or the newer cloud copy). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class ConfigReadsTest {
    @Test
    public void cloudValues() {
        CloudValues.set("bridge_title", "Hello");
        CloudValues.set("bridge_count", "12");
        CloudValues.set("bridge_flag", "true");
        CloudValues.set("bridge_list", "a|b");
        // The same key is read as a string, and "12" as int, long and double; each typed getter
        // parses the stored text.
        assertEquals("Hello", NativeUtil.getStringValue(2, "section_common", "bridge_title", "none"));
        assertEquals(12, NativeUtil.getIntValue(2, "section_common", "bridge_count", 0));
        assertEquals(12L, NativeUtil.getLongValue(2, "section_common", "bridge_count", 0L));
        assertEquals(12.0, NativeUtil.getDoubleValue(2, "section_common", "bridge_count", 0.0), 0.0);
        assertTrue(NativeUtil.getBooleanValue(2, "section_common", "bridge_flag", false));
        assertEquals("Hello", NativeUtil.getData(2, "bridge_title"));
        // getDatas splits the stored text on "|", so "a|b" yields two entries.
        assertArrayEquals(new String[] {"a", "b"}, NativeUtil.getDatas(2, "bridge_list"));
        // A missing key returns the caller's default, here 42, and getDatas returns an empty array
        // rather than null.
        assertEquals(42, NativeUtil.getIntValue(2, "section_common", "bridge_missing", 42));
        assertEquals(0, NativeUtil.getDatas(2, "bridge_missing").length);
    }

    @Test
    public void phoneConfig() {
        String bundled = NativeUtil.readPhoneCfgFromAsset();
        // The bundled asset carries phone_cfg_version 1, and with no cloud copy getPhoneCfg
        // returns that asset text unchanged.
        assertEquals(1, NativeUtil.getPhoneCfgVer(bundled));
        assertEquals(bundled, NativeUtil.getPhoneCfg());
        // A cloud copy with phone_cfg_version 5 is returned in place of the bundled version 1.
        CloudValues.set("section_common", "{\"phone_cfg_version\":5}");
        assertEquals("{\"phone_cfg_version\":5}", NativeUtil.getPhoneCfg());
    }
}
