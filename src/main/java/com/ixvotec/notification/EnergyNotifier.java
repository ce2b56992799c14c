/*
 * Schedules a one-off reminder notification thirty minutes ahead and shows it when the alarm
 * fires. scheduleEnergyNotification drops empty text and calls scheduleEnergyAlarm, which packs
 * the title and text into a broadcast for EnergyReceiver and sets a wake-up alarm. The receiver
 * then passes those extras to showEnergyNotification. The three static strings are the action and
 * extra keys that both sides must share.
 */
package com.ixvotec.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;

import java.util.Calendar;

public class EnergyNotifier {
    public static String actionName = "com.ixvotec.notification.EnergyReceiver";
    public static String titleExtraKey = "energy_notify_title";
    public static String descExtraKey = "energy_notify_des";

    public static void scheduleEnergyNotification(Context context, String des) {
        Log.d("cheng", "setEnergyNotify.." + des);
        if (TextUtils.isEmpty(des)) {
            return;
        }
        // The title is passed empty, so the shown notification falls back to the app name.
        scheduleEnergyAlarm(context, "", des);
    }

    public static void showEnergyNotification(Context context, String title, String des) {
        Intent intent = new Intent(context, AppActivity.class);
        // The request code is fixed, so each call replaces the previous tap intent;
        // FLAG_CANCEL_CURRENT cancels the old one first.
        final int requestCode = "energy_notification".hashCode();
        PendingIntent pendingIntent = PendingIntent
                .getActivity(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notification = null;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notification_icon)
                .setColor(0xFF2B4D62)
                .setContentTitle(TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title)
                .setContentText(TextUtils.isEmpty(des) ? "" : des);
        notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = pendingIntent;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is fixed, so a new notification replaces any still shown from here.
        notificationManager.notify(10001, notification);
    }

    private static void scheduleEnergyAlarm(Context context, String title, String des) {
        Intent receiverIntent = new Intent(context, EnergyReceiver.class);
        receiverIntent.setPackage(context.getPackageName());
        receiverIntent.setAction(actionName);
        receiverIntent.putExtra(descExtraKey, des);
        receiverIntent.putExtra(titleExtraKey, title);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps in the newest
        // extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // A call at 10:00 fires at 10:30.
        c.add(Calendar.MINUTE, 30);

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first means a repeated call moves the alarm rather than adding one.
        manager.cancel(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    c.getTimeInMillis(),
                    pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            manager.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
        } else {
            manager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
        }
    }
}
