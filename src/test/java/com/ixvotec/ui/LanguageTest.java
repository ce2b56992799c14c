package com.ixvotec.ui;

import com.ixvotec.testing.NativeRecorder;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** setLanguage picks the column of res/DB/language.csv that getStringByTid answers from. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class LanguageTest {
    @Test
    public void translatesInTheChosenLanguage() {
        NativeUtil.setLanguage("de", "DE");
        assertEquals("de", PrefsUtil.getStringOrDefault("key_language_selected", ""));
        assertEquals("Abbrechen", NativeUtil.getStringByTid("common_cancel"));
        // A language without a column falls back to English.
        NativeUtil.setLanguage("sv", "SE");
        assertEquals("Cancel", NativeUtil.getStringByTid("common_cancel"));
    }
}
