/*
 * Tests local notifications end to end, from NativeUtil requests to the native calls they cause.
 * Requests arm alarms in AlarmManager, ReportService handles fired alarms and posts notifications,
 * and those notifications call back to native. Alarms and taps never happen by themselves here, so
 * fire and tap replay what the system would do with a PendingIntent's saved intent. await polls
 * NativeRecorder while idling the main looper, for work finished on other threads. setUp cancels
 * every notification and alarm first, so getNextScheduledAlarm, alarmFor and getNotification find
 * only what the test itself created.
 */
package com.ixvotec.notification;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixvotec.image.PngServer;
import com.ixvotec.testing.NativeRecorder;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.ReportService;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PrefsUtil;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class NotificationTest {
    private Application app;
    private NotificationManager nm;
    private AlarmManager am;

    @Before
    public void setUp() {
        NativeRecorder.clear();
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        nm.cancelAll();
        for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            am.cancel(alarm.operation);
        }
    }

    /**
     * Polls up to 200 times with 10 ms sleeps (about 2 s). On timeout the failure message lists
     * the recorded calls next to the missing one.
     */
    static void await(String call) throws InterruptedException {
        for (int i = 0; i < 200 && !NativeRecorder.calls().contains(call); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(NativeRecorder.calls() + " lacks " + call, NativeRecorder.calls().contains(call));
    }

    /**
     * ReportService alarms are told apart by their command_start_report extra. Returns the first
     * alarm with a matching command, or null if there is none.
     */
    private ScheduledAlarm alarmFor(String command) {
        for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if (command.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("command_start_report"))) {
                return alarm;
            }
        }
        return null;
    }

    /** What the system does when a ReportService alarm fires. */
    private void fire(ScheduledAlarm alarm) {
        Robolectric.buildService(ReportService.class, shadowOf(alarm.operation).getSavedIntent()).create().startCommand(0, 1);
    }

    /** What the system does when a notification is tapped: AppActivity gets its intent. */
    private void tap(Notification notification) {
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), intent.getComponent().getClassName());
        // newIntent hands the tap's intent to a running game. A second of fake time and a GL queue
        // run then let the resulting native call be recorded.
        Robolectric.buildActivity(AppActivity.class).setup().newIntent(intent);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Cocos2dxHelper.runGLQueue();
    }

    private static String text(Notification n, String key) {
        return String.valueOf(n.extras.getCharSequence(key));
    }

    @Test
    public void energyReminderFiresAndOpensTheGame() throws Exception {
        NativeUtil.showEnergyNotify("Energy is full");

        ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        // The reminder must be armed more than 29 minutes ahead; sending its operation fires it at
        // once.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis() + 29 * 60 * 1000);
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification n = shadowOf(nm).getNotification(10001);
        assertEquals("Energy is full", text(n, Notification.EXTRA_TEXT));
        assertEquals(app.getString(com.ixvotec.tiles2.R.string.app_name), text(n, Notification.EXTRA_TITLE));
        assertEquals(AppActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void scheduledNotificationFiresToNative() throws Exception {
        NativeUtil.scheduleNotification(7, "Title", "Come back", "{\"notification_action\":2}", "2030-01-02/03:04:05", 0);

        ScheduledAlarm alarm = alarmFor("command_show_notification");
        // The expected time is parsed with the same yyyy-MM-dd/HH:mm:ss pattern in the default
        // time zone, so both sides shift alike under any zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd/HH:mm:ss").parse("2030-01-02/03:04:05").getTime(), alarm.triggerAtTime);
        fire(alarm);
        await("showNotificationNative(7, Title, Come back, {\"notification_action\":2})");
    }

    @Test
    public void shownNotificationReachesNativeAndItsTapOpensTheGame() throws Exception {
        NativeUtil.showNotification(3, "Title", "Play now", "{\"notification_action\":4,\"notification_text_id\":9}");

        Notification n = shadowOf(nm).getNotification(3);
        assertEquals("Play now", text(n, Notification.EXTRA_TEXT));
        List<String> calls = NativeRecorder.calls();
        // The first call must be onNotificationShow, whose JSON carries notification_text_id as
        // notify_text_id. A scheduleNotification call for the same id must also be made.
        assertTrue(calls.toString(), calls.contains("scheduleNotification(3)"));
        assertTrue(calls.toString(), calls.get(0).startsWith("onNotificationShow(3, {") && calls.get(0).contains("\"notify_text_id\":9"));

        tap(n);
        assertTrue(NativeRecorder.calls().toString(), NativeRecorder.calls().stream()
                .anyMatch(c -> c.startsWith("doNotificationAction(4, {") && c.contains("\"notify_text_id\":9")));
    }

    @Test
    public void iconNotificationAskedFromANativeThreadIsPostedWithItsIcon() throws Exception {
        try (PngServer server = new PngServer()) {
            String extra = "{\"notification_icon\":\"" + server.url("icon.png") + "\"}";
            // The request comes from a plain thread with no looper. The icon must be fetched from
            // the local server before the notification is posted, so the loop waits up to 300
            // rounds for it.
            Thread nativeThread = new Thread(() -> NativeUtil.showNotification(4, "Title", "With icon", extra));
            nativeThread.start();
            nativeThread.join();
            for (int i = 0; i < 300 && shadowOf(nm).getNotification(4) == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                Thread.sleep(10);
            }
            assertNotNull(shadowOf(nm).getNotification(4).getLargeIcon());
        }
    }

    @Test
    public void dismissedNotificationIsReported() throws Exception {
        NativeUtil.showNotification(3, "Title", "Play now", "{\"notification_cloud_text_id\":5}");
        // Clearing after the show leaves only the calls caused by the dismissal.
        NativeRecorder.clear();

        // Sending deleteIntent is what the system does when the user swipes the notification away.
        shadowOf(nm).getNotification(3).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        String call = NativeRecorder.calls().get(0);
        // notification_cloud_text_id 5 must come out as notify_cloud_id 5, with the absent text id
        // as 0 and image style as 1.
        assertTrue(call, call.startsWith("onNotificationRemoved(3, ") && call.endsWith("{\"notify_cloud_id\":5,\"notify_text_id\":0,\"notify_img_style\":1})"));
    }

    @Test
    public void clearAtATimeCancelsTheShownNotification() throws Exception {
        NativeUtil.showNotification(3, "Title", "Play now", "{}");
        NativeUtil.scheduleClearNotification(3, "2030-01-02/03:04:05");

        // The clear alarm goes through ReportService like a show alarm, and after it fires the
        // notification is gone.
        fire(alarmFor("command_clear_notification"));
        assertNull(shadowOf(nm).getNotification(3));
    }

    @Test
    public void clearNowAndCancelSchedule() throws Exception {
        NativeUtil.showNotification(3, "Title", "Play now", "{}");
        NativeUtil.scheduleNotification(3, "Title", "Later", "{}", "2030-01-02/03:04:05", 0);

        NativeUtil.clearNotification(3);
        assertNull(shadowOf(nm).getNotification(3));
        NativeUtil.cancelNotificationSchedule(3);
        // Cancelling the schedule must remove the show alarm itself, so alarmFor finds none.
        assertNull(alarmFor("command_show_notification"));
    }

    @Test
    public void scheduleAllAsksNative() throws Exception {
        Intent intent = new Intent(app, ReportService.class).putExtra("command_start_report", "command_schedule_all_notifications");
        Robolectric.buildService(ReportService.class, intent).create().startCommand(0, 1);
        // The first start also creates the service. Clearing here means the awaited call must come
        // from the second command, sent with start id 2 to the same instance.
        NativeRecorder.clear();
        Robolectric.buildService(ReportService.class, intent).startCommand(0, 2);
        await("scheduleNotifications()");
    }

    @Test
    public void weekRaceAwardIsShownAndOpensThePage() throws Exception {
        PrefsUtil.putString("key_week_race_id_just_end", "race42");
        // race421 starts with race42, so this checks that only a whole id in the comma list counts
        // as already claimed.
        PrefsUtil.putString("key_get_week_race_diamond_ids", ",race421"); // another race's diamond
        Intent intent = new Intent(app, ReportService.class).putExtra("command_start_report", "command_start_show_get_week_race_diamond");
        Robolectric.buildService(ReportService.class, intent).create().startCommand(0, 1);

        Notification n = shadowOf(nm).getNotification(NotificationHelper.NOTIFY_ID_AWARDS);
        assertTrue(text(n, Notification.EXTRA_TEXT).contains("race42"));
        tap(n);
        await("openGetWeekRaceDiamondPage(race42)");
    }

    @Test
    public void reportServiceArmsItsStartAlarm() throws Exception {
        Robolectric.buildService(ReportService.class).create();
        // Creating the service must arm a start_report alarm no more than 10 s ahead.
        ScheduledAlarm alarm = alarmFor("start_report");
        assertTrue(alarm.triggerAtTime <= System.currentTimeMillis() + 10000);

        // After the alarm is cancelled, firing it must arm a new start_report alarm, so the report
        // keeps repeating.
        am.cancel(alarm.operation);
        fire(alarm);
        assertTrue(alarmFor("start_report") != null);
    }

    @Test
    public void reportServiceForwardsDataChangesToNative() throws Exception {
        Runnable[] senders = {NativeUtil::notifyLevelingDataChanged, NativeUtil::notifyCdFragmentDataChanged,
                NativeUtil::notifyPublicDataChange, NativeUtil::notifyCloudDataChanged};
        String[] received = {"onLevelingDataChanged()", "onCdFragmentDataChanged()", "resetPublicData()", "onCloudDataChanged()"};
        for (int i = 0; i < senders.length; i++) {
            shadowOf(app).clearStartedServices(); // the app starts services of its own too
            senders[i].run();
            // Each notifier starts ReportService with an intent. That intent is run through a new
            // service, and the test waits for the matching native call in received.
            Intent intent = shadowOf(app).getNextStartedService();
            Robolectric.buildService(ReportService.class, intent).create().startCommand(0, 1);
            await(received[i]);
        }
    }
}
