package com.ixvotec.util;

import com.ixvotec.testing.NativeRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** Cloud config reads through CloudConfigGetter, and the bundled phone config. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class ConfigReadsTest {
    @Test
    public void cloudValuesFallBackToDefaults() {
        assertEquals("none", NativeUtil.getStringValue(2, "section_common", "bridge_missing_key", "none"));
        assertEquals(42, NativeUtil.getIntValue(2, "section_common", "bridge_missing_key", 42));
        assertEquals(0, NativeUtil.getDatas(2, "bridge_missing_key").length);
    }

    @Test
    public void phoneConfigFromAssets() {
        String config = NativeUtil.readPhoneCfgFromAsset();
        assertEquals(1, NativeUtil.getPhoneCfgVer(config));
        // The cloud holds no newer phone config, so the bundled one is used.
        assertEquals(config, NativeUtil.getPhoneCfg());
    }
}
