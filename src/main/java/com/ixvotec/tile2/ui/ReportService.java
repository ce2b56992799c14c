/*
 * Runs as a background service that receives commands from the rest of the app through start
 * intents and passes them to the native, notification and reporting helpers. onCreate restores the
 * saved language, arms a wake-up alarm and schedules notifications on a background thread.
 * onStartCommand picks one branch from the "command_start_report" extra, then separately checks
 * the image-preload and channel-report flags on the same intent. The alarm restarts the service
 * with the "start_report" command, and that command sets the alarm again, so the service keeps
 * waking itself about every ten seconds.
 */
package com.ixvotec.tile2.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.ixvotec.notification.NotificationHelper;
import com.ixvotec.notification.NotificationScheduler;
import com.ixvotec.report.ChannelReporter;
import com.ixvotec.common.ChannelReportState;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.ActivityUtil;
import com.ixvotec.util.FeedbackShareUtil;
import com.ixvotec.util.LogUtil;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PrefsUtil;
import com.ixvotec.util.thread.ThreadUtil;
import com.ixvotec.util.stats.EventTracker;
import com.ixvotec.webview.preload.ImagePreloader;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ReportService extends Service {
    private static final long reportIntervalMillis = TimeUnit.HOURS.toMillis(6);
    /**
     * Time of the most recent alarm scheduling; it is only written and logged here.
     */
    private static long alarmStartMillis = 0;
    /**
     * Kept in a static field in the service's process; it holds the empty string until
     * "command_set_apps_flyer_uid" arrives.
     */
    public static String appsFlyerUid = "";

    @Override
    public void onCreate() {
        super.onCreate();
        EventTracker.getInstance().recordStartTime(System.currentTimeMillis());
        GameApp.ensureNativeLib();
        Cocos2dxHelper.initByService(this);
        LogUtil.info("ReportService", "onCreate");
        // Each time the service is created, the self-restarting alarm is armed again.
        scheduleReportAlarm();

        // Restores the language that "command_start_set_lan" saved, so a recreated service process
        // shows the same locale; an empty language code skips this and keeps the default.
        String languageCode = PrefsUtil.getStringOrDefault("key_language_selected", "");
        String countryCode = PrefsUtil.getStringOrDefault("key_country_selected", "");
        if (!TextUtils.isEmpty(languageCode)) {
            ActivityUtil.setLanguage(GameApp.appContext, languageCode, countryCode);
        }

        // Runs off the calling thread so onCreate returns quickly; any exception is swallowed and
        // only skips this scheduling pass.
        ThreadUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    NativeUtil.scheduleNotifications();
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // One catch covers every command, so a failing helper call only prints a stack trace and
        // the method still returns normally.
        try {
            if (intent != null) {
                // This extra carries the command name; a missing extra gives null, which matches
                // no branch, though the preload and channel checks below still run.
                String type = intent.getStringExtra("command_start_report");
                if (TextUtils.equals(type, "start_report")) {
                    LogUtil.info("ReportService", "onStartCommand");
                    scheduleReportAlarm();
                } else  if (TextUtils.equals(type, "command_start_set_lan")) {
                    // A missing extra arrives as null and is both applied and saved as it stands.
                    String languageCode = intent.getStringExtra("languageCode");
                    String countryCode = intent.getStringExtra("countryCode");
                    ActivityUtil.setLanguage(GameApp.appContext, languageCode, countryCode);
                    PrefsUtil.putString("key_language_selected", languageCode);
                    PrefsUtil.putString("key_country_selected", countryCode);
                } else if (TextUtils.equals(type, "command_start_show_get_week_race_diamond")) {
                    // The id of the week race that just ended comes from preferences; the award
                    // notification and its report are skipped once that race's diamonds are marked
                    // as saved.
                    String weekRaceIdJustEnd = PrefsUtil.getStringOrDefault("key_week_race_id_just_end", "");
                    if (!FeedbackShareUtil.isWeekRaceDiamondSaved(weekRaceIdJustEnd)) {
                        NotificationHelper.showWeekRaceAwards(weekRaceIdJustEnd);
                        ShareHelper.getInstance().reportWhitetile2Class(605, 1, 0, 0);
                    }
                } else if (TextUtils.equals(type, "command_schedule_notification")
                     || TextUtils.equals(type, "command_schedule_all_notifications")
                     || TextUtils.equals(type, "command_show_notification")
                     || TextUtils.equals(type, "command_clear_notification")) {
                    // All four notification commands share one handler, which receives the whole
                    // intent and reads its own extras.
                    NotificationScheduler.getInstance().handleIntent(intent);
                } else if (TextUtils.equals(type, "command_notify_leveing_data_changed")) {
                    NativeUtil.onLevelingDataChanged();
                } else if (TextUtils.equals(type, "command_notify_cd_fragment_data_changed")) {
                    NativeUtil.onCdFragmentDataChanged();
                } else if (TextUtils.equals(type, "command_remove_pending_cloud_cfg_update_task")) {
                    Log.d("cfg", "remove pending cloud cfg update task");
                } else if (TextUtils.equals(type, "command_notify_public")) {
                    LogUtil.error("ymym", "ymym  resetPublicData 11111");
                    NativeUtil.resetPublicData();
                    LogUtil.error("ymym", "ymym  resetPublicData 222222");
                } else if (TextUtils.equals(type, "command_notify_cloud_data_changed")) {
                    NativeUtil.onCloudDataChanged();
                } else if (TextUtils.equals(type, "command_set_apps_flyer_uid")) {
                    // getStringExtra returns null when the extra is absent, so this can replace
                    // the empty default with null.
                    appsFlyerUid = intent.getStringExtra("apps_flyer_uid");
                    LogUtil.info("AppsFlyerLib", "服务进程保存主进程传递过来的 AF uid  ReportService.APPS_FLYER_UID:" + appsFlyerUid);
                }

                // 预加载图片
                if (intent.getBooleanExtra("command_preload_image", false)) {
                    ImagePreloader.getInstance().preload();
                }

                // Checked for every non-null intent whatever its command, so one intent can both
                // run a command and request a channel report.
                boolean isReportChannel = intent.getBooleanExtra("report_channel", false);
                if (isReportChannel) {
                    //检查渠道需不需要上报
                    if (ChannelReportState.isChannelReportNeeded()
                            && !ChannelReportState.isChannelReported()) {
                        ChannelReporter reporter = new ChannelReporter();
                        // Flags are cleared only when the report was sent, so the channel is
                        // reported once. If it was not sent, the flags stay set and the next
                        // request retries.
                        if (reporter.reportChannel(ChannelReportState.getChannelCode(this), 1)) {
                            ChannelReportState.setChannelReportNeeded(false);
                            ChannelReportState.setChannelReported(true);
                        }
                    }
                }
            } else {
                LogUtil.info("ReportService", "onStartCommand receive intent is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns the base class's default restart mode, so this service keeps no mode of its own.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void scheduleReportAlarm() {
        // Below KitKat no alarm is set, so the ten-second restart loop does not run there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        alarmStartMillis = System.currentTimeMillis();
        Log.d("CF", "ALARM_SERVICE_START_TIME = " + alarmStartMillis);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The intent points back at this service with "start_report", so when the alarm fires
        // onStartCommand takes the branch that calls this method again.
        Intent serviceIntent = new Intent(this.getApplicationContext(), ReportService.class);
        serviceIntent.putExtra("command_start_report", "start_report");
        // Request code 1001 and this intent identify the alarm, so cancel removes any alarm
        // already pending and only one stays queued; FLAG_UPDATE_CURRENT refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getService(this.getApplicationContext(),
                1001, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        // Fires 10000 ms from now; with the start-command loop, an alarm set at t = 0 runs the
        // service at about t = 10 s, which sets the next one for about t = 20 s.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On Marshmallow and later this variant still fires while the device idles in
                // Doze; plain setExact may be held back until idle ends.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10000, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10000, pendingIntent);
            }
        } catch (Throwable ignored){
        }
    }
}
