/*
 * Sets a language, then checks in turn the stored preference, a looked-up translation and the
 * queued service intent. A second setLanguage with an unlisted language checks the fallback.
 */
package com.ixvotec.ui;

import android.content.Intent;

import com.ixvotec.testing.NativeRecorder;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * setLanguage picks the column of res/DB/language.csv that getStringByTid answers from, and hands
 * the pair to the other process's ReportService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class LanguageTest {
    @Test
    public void translatesInTheChosenLanguage() {
        // Both codes are passed, but only the language code is expected in prefs.
        NativeUtil.setLanguage("de", "DE");
        assertEquals("de", PrefsUtil.getStringOrDefault("key_language_selected", ""));
        assertEquals("Abbrechen", NativeUtil.getStringByTid("common_cancel"));
        Intent toOtherProcess;
        // Pops started services until the language command appears, skipping any others queued
        // earlier. If none matches, the queue runs dry, getNextStartedService returns null and the
        // test fails with NullPointerException.
        do {
            toOtherProcess = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!"command_start_set_lan".equals(toOtherProcess.getStringExtra("command_start_report")));
        assertEquals("de", toOtherProcess.getStringExtra("languageCode"));
        assertEquals("DE", toOtherProcess.getStringExtra("countryCode"));
        // A language without a column falls back to English.
        NativeUtil.setLanguage("sv", "SE");
        assertEquals("Cancel", NativeUtil.getStringByTid("common_cancel"));
    }
}
