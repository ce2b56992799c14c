/*
 * Checks week race alarms and the collected-diamond list as native code starts them through
 * NativeUtil. The work runs after a short main-looper idle and is read back from PrefsUtil and the
 * shadow AlarmManager. Both a race start and a race end store the race id under the same key, and
 * the end leaves a single alarm.
 */
package com.ixvotec.util;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import com.ixvotec.testing.NativeRecorder;
import com.ixvotec.tile2.ui.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Week race alarms and the collected-diamond list, started as native code starts them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class WeekRaceTest {
    @Before
    public void setUp() {
        // A game activity must exist for the alarm and preference work started through NativeUtil.
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @Test
    public void raceEndAlarm() {
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Starting race7 with 3600 must already store race7 under the just-ended key after the
        // looper runs.
        NativeUtil.onWeekRaceStart("race7", 3600);
        // A 10 ms idle is enough to run the posted work that writes the preference and sets the
        // alarm.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals("race7", PrefsUtil.getStringOrDefault("key_week_race_id_just_end", ""));
        // Ending race8 must overwrite the stored id and replace the start's alarm instead of
        // adding a second one.
        NativeUtil.onWeekRaceEnd("race8");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals("race8", PrefsUtil.getStringOrDefault("key_week_race_id_just_end", ""));
        // The end replaces the start's alarm: one alarm, at 21 o'clock, for the award notice.
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
        assertEquals(1, alarms.size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.get(0).getTriggerAtMs());
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        // The alarm's pending intent carries the command that shows the week race diamond notice.
        assertEquals("command_start_show_get_week_race_diamond",
                shadowOf(alarms.get(0).operation).getSavedIntent().getStringExtra("command_start_report"));
    }

    @Test
    public void collectedDiamondIds() {
        // Ids are kept as a comma-led list, so "79" is stored as ",79".
        NativeUtil.onGetWeekRaceDiamond("79"); // holds both ids below
        NativeUtil.onGetWeekRaceDiamond("7");
        // Neither "7" nor "9" is mistaken for the stored "79", so both are appended.
        NativeUtil.onGetWeekRaceDiamond("9");
        // A repeat of an id already in the list must not be added again.
        NativeUtil.onGetWeekRaceDiamond("7");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // Trace: ",79", then ",79,7", then ",79,7,9", and the second "7" leaves it unchanged.
        assertEquals(",79,7,9", PrefsUtil.getStringOrDefault("key_get_week_race_diamond_ids", ""));
    }
}
