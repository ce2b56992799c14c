/*
 * Builds, posts, schedules and clears app notifications by id, acting as the Java side of native
 * code reached through NativeUtil. A scheduled show or clear is an exact AlarmManager alarm whose
 * PendingIntent starts ReportService with a command_start_report extra, and handleIntent maps that
 * command to a native call, a cancel or a native show request. showNotification may first load a
 * large icon through Volley on the main thread; buildNotification then creates the notification
 * and postNotification posts it, reports it to native code and asks native code for the next
 * schedule. Extra data is a JSON string whose keys drive the tap action, sound, icon and
 * big-picture choice.
 */
package com.ixvotec.notification;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.ReportService;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.ChannelUtil;
import com.ixvotec.util.FeedbackShareUtil;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetworkUtil;
import com.ixvotec.util.thread.ThreadUtil;
import com.net.RequestManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationScheduler
{
    /**
     * Created lazily; getInstance is synchronized, so concurrent first calls still create only one
     * instance.
     */
    private static NotificationScheduler instance;

    private NotificationScheduler()
    {
    }

    public static synchronized NotificationScheduler getInstance()
    {
        if (instance == null) {
            instance = new NotificationScheduler();
        }
        return instance;
    }

    private Notification buildNotification(int id, String title, String content, String extraData, Bitmap bitmap)
    {
        // Returns null for a negative id or when title and content are both empty; callers skip
        // posting on null.
        if (id < 0) return null;
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) return null;

        int actionValue = 0;
        int cloudDataId = 0;
        int notifyTextId = 0;

        String soundName = "";
        // If the extra data is not valid JSON, all four values keep their defaults of zero or
        // empty.
        try {
            JSONObject jsonObject = new JSONObject(extraData);
            cloudDataId = jsonObject.optInt("notification_cloud_text_id");
            actionValue = jsonObject.optInt("notification_action");

            notifyTextId = jsonObject.optInt("notification_text_id", 0);
            soundName = jsonObject.optString("notification_sound");
        } catch (JSONException e) {
            // nothing to do
        }

        Context context = GameApp.appContext;
        Intent intent = new Intent(context, AppActivity.class);
        intent.putExtra("notify_action", actionValue);
        intent.putExtra("notification", true);
        intent.putExtra("notify_data", extraData);
        intent.putExtra("notify_cloud_id", cloudDataId);

        // Style 2 marks a big-picture notification and 1 a normal one; the activity reads it from
        // notify_img_style.
        int imgStyle = shouldShowBigPicture(id, extraData) ? 2 : 1;
        intent.putExtra("notify_img_style", imgStyle);
        intent.putExtra("notify_text_id", notifyTextId);

        Intent deleteIntent = new Intent(context, NotificationDeleteReceiver.class);
        deleteIntent.putExtra(":notification_id", id);
        // The delete intent carries only the reduced JSON from buildNotifyExtras, which
        // NotificationDeleteReceiver forwards to native code on dismissal.
        deleteIntent.putExtra(":extra_data", buildNotifyExtras(extraData));

        // FLAG_UPDATE_CURRENT：如果诸如PendingIntent一类的对象存在了，那么就更新它所保存的intent的extra数据，这里就是用户数据
        PendingIntent deletePendingIntent = PendingIntent
                .getBroadcast(context, deleteIntent.hashCode(), deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The request code comes from the id; id 7, for example, hashes "notification_7_action".
        // Each id therefore keeps its own tap intent, and a repeat for the same id replaces it.
        PendingIntent pendingIntent = PendingIntent
                .getActivity(context, ("notification_" + id + "_action").hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(TextUtils.isEmpty(title) ? "" : title)
                .setContentText(TextUtils.isEmpty(content) ? "" : content)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(deletePendingIntent);
        if (!TextUtils.isEmpty(soundName)) {
            // The sound name is looked up as a raw resource of this package; an unknown name gives
            // 0, so no custom sound is set.
            int resId = context.getResources().getIdentifier(soundName, "raw", context.getPackageName());
            if (resId > 0) {
                Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId);
                builder.setSound(uri);
            }
        }
        // Builds that ChannelUtil reports as Google Play get the tinted notification icon; other
        // builds use the app logo.
        if (ChannelUtil.isGooglePlay()){
            builder.setSmallIcon(R.drawable.notification_icon).setColor(0xFF2B4D62);
        } else {
            builder.setSmallIcon(R.drawable.app_logo);
        }

        // A large icon is set only when showNotification has loaded one.
        if (bitmap !=  null) {
            builder.setLargeIcon(bitmap);
        }

        Notification notification = builder.build();
        return notification;
    }

    /**
     * Returns true only when the id is 2000, the extra data does not turn big pictures off, the
     * operator code is one of the two listed values and the user bucket is 0. Missing, empty or
     * unparseable extra data counts as enabled.
     */
    private boolean shouldShowBigPicture(int id, String extraData)
    {
        boolean hasBigPic = true;
        if (!TextUtils.isEmpty(extraData)) {
            try {
                JSONObject jsonObject = new JSONObject(extraData);
                hasBigPic = jsonObject.optBoolean("enable_notification_big_picture", true);
            } catch (JSONException e) {
                // nothing to do
            }
        }
        if (id == 2000 && hasBigPic) {
            String netId = NetworkUtil.getOperatorCode(GameApp.appContext);
            if (TextUtils.equals(netId, "234") || TextUtils.equals(netId, "255")) {
                return FeedbackShareUtil.getUserBucket() == 0;
            }
        }
        return false;
    }

    public void showNotification(final int id, final String title, final String content, final String extraData)
    {
        // A missing key or empty extras leave imageUrl empty, and invalid JSON leaves it and
        // jsonObject null; in each case the notification is posted at once without a large icon.
        String imageUrl = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(extraData);
            imageUrl = jsonObject.optString("notification_icon");
        } catch (JSONException e) {
        }
        if (TextUtils.isEmpty(imageUrl)) {
            Notification notification = buildNotification(id, title, content, extraData, null);
            if (notification != null) {
                postNotification(id, notification, jsonObject);
            }
            return;
        }
        Log.d("mys", "notification " + id + " icon url = " + imageUrl);
        final JSONObject extraJson = jsonObject;
        final String iconUrl = imageUrl;
        final ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley calls back immediately with no bitmap when the image is not cached; that
                // call is skipped, and a later callback delivers the image or the error.
                if (response.getBitmap() == null && isImmediate) return;
                Log.d("mys", "notification " + id + " icon load successfully");
                Bitmap bitmap = response.getBitmap();
                Notification notification = buildNotification(id, title, content, extraData, bitmap);
                if (notification != null) {
                    postNotification(id, notification, extraJson);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("mys", "notification " + id + " icon load failed");
                // A failed load still posts the notification, only without a large icon.
                Notification notification = buildNotification(id, title, content, extraData, null);
                if (notification != null) {
                    postNotification(id, notification, extraJson);
                }
            }
        };
        // Volley's ImageLoader must be called on the main thread; native calls come from others.
        GameApp.getInstance().postToMainThread(new Runnable() {
            @Override
            public void run() {
                RequestManager.getInstance().getImageLoader().get(iconUrl, listener);
            }
        });
    }

    /**
     * Posts the notification. Only when the app may post notifications does it report the
     * notification to native code, with the extra JSON augmented in place by notify_cloud_id,
     * notify_text_id and notify_img_style. From KitKat on it then asks native code to schedule
     * this id again, because alarms on those levels are set as single exact alarms rather than
     * repeating ones.
     */
    private void postNotification(int id, Notification notification, JSONObject extraJson)
    {
        if (notification != null) {
            Context context = GameApp.appContext;
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.notify(id, notification);

                if (canPostNotifications(context)) {
                    String extraData = null;
                    if (extraJson != null) {
                        try {
                            // extraJson is the object parsed in showNotification and is changed in
                            // place.
                            extraJson.put("notify_cloud_id", extraJson.optInt("notification_cloud_text_id"));
                            extraJson.put("notify_text_id", extraJson.optInt("notification_text_id"));
                            int imgStyle = shouldShowBigPicture(id, extraJson.toString()) ? 2 : 1;
                            extraJson.put("notify_img_style", imgStyle);
                            extraData = extraJson.toString();
                        } catch (JSONException e) {
                            // nothing to do
                        }
                    }
                    NativeUtil.onNotificationShow(id, extraData);
                }
                else
                {
                    Log.d("mys", "notification " + id + " is forbidden to show by system");
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Log.d("mys", "Notification " + id + " set next schedule");
                NativeUtil.scheduleNotification(id);
            }
        }
    }

    /**
     * datetime must have the form year-month-day/hour:minute:second and is read in the default
     * time zone. Unparseable text, or an empty title or content, returns without scheduling.
     */
    public void scheduleNotificationAt(int id, String title, String content, String extraData, String datetime, int repeatInterval)
    {
        Log.d("mys", "android scheduleNotification " + id + " at " + datetime + ", interval = " + repeatInterval);
        Date date = null;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd/HH:mm:ss");
            date = dateFormat.parse(datetime);
        } catch (ParseException e) {
            return;
        }

        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            return;
        }

        long timestamp = date.getTime();
        Context context = GameApp.appContext;
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager == null) {
            return;
        }
        // Cancelling first makes a second call for the same id replace the earlier alarm rather
        // than add another.
        cancelNotificationSchedule(id); // cancel previous schedule

        // The alarm starts ReportService with command_show_notification, which handleIntent routes
        // to native code when the alarm fires.
        PendingIntent pendingIntent = createNotificationIntent(id, title, content, extraData);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                manager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        timestamp,
                        pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                manager.setExact(AlarmManager.RTC_WAKEUP, timestamp, pendingIntent);
            } else {
                // repeatInterval is used only below KitKat; higher levels set one exact alarm and
                // rely on postNotification to request the next one.
                manager.setRepeating(AlarmManager.RTC_WAKEUP, timestamp, repeatInterval, pendingIntent);
            }
            Log.d("mys", "android set notification " + id + " schedule");
        } catch (Exception e) {
            Log.d("mys", "scheduleNotification exception: " + e.toString());
        }
    }

    /**
     * Sets an exact alarm that makes ReportService clear notification id. The request code from id
     * plus "_clear" keeps it apart from the show alarm for the same id. Exceptions from
     * AlarmManager are swallowed.
     */
    public void scheduleClearNotification(int id, String datetime)
    {
        Date date = null;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd/HH:mm:ss");
            date = dateFormat.parse(datetime);
        } catch (ParseException e) {
            return;
        }

        Context context = GameApp.appContext;
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager == null) {
            return;
        }

        Intent intent = new Intent(context, ReportService.class);
        intent.putExtra("command_start_report", "command_clear_notification");
        intent.putExtra("notification_id", id);

        PendingIntent pendingIntent = PendingIntent
                .getService(context, (id + "_clear").hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Log.d("mys", "set clear schedule of notification " + id + " at " + date.toString());
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                manager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        date.getTime(),
                        pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                manager.setExact(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
            } else {
                manager.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
            }
        } catch (Exception e) {

        }
    }

    public void cancelNotification(int id)
    {
        Context context = GameApp.appContext;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        nm.cancel(id);
    }

    /**
     * Intent matching ignores extras, so an intent built with empty title and content still
     * matches the pending alarm for this id by component and request code.
     */
    public void cancelNotificationSchedule(int id)
    {
        Log.d("mys", "cancelNotificationSchedule " + id);
        Context context = GameApp.appContext;
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager == null) {
            return;
        }
        PendingIntent pendingIntent = createNotificationIntent(id, "", "", "");
        manager.cancel(pendingIntent);
    }

    private PendingIntent createNotificationIntent(int id, String title, String content, String extraData)
    {
        Context context = GameApp.appContext;
        Intent intent = new Intent(context, ReportService.class);
        intent.putExtra("command_start_report", "command_show_notification");
        intent.putExtra("notification_id", id);
        intent.putExtra("notification_title", title);
        intent.putExtra("notification_content", content);
        intent.putExtra("notification_extra_data", extraData);
        // The request code comes from "notification_" plus the id, so there is one PendingIntent
        // per id; FLAG_UPDATE_CURRENT replaces its extras with the latest ones.
        PendingIntent pendingIntent = PendingIntent
                .getService(context, ("notification_" + id).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        return pendingIntent;
    }

    /**
     * Dispatches on the command_start_report extra. Ids of 0 or below, including the -1 default
     * when the id extra is missing, are ignored by the single-id commands. Native schedule calls
     * run through ThreadUtil with exceptions swallowed; clear and show run on the calling thread.
     */
    public void handleIntent(Intent intent)
    {
        final String command = intent.getStringExtra("command_start_report");
        final int notificationId = intent.getIntExtra("notification_id", -1);
        Log.d("mys", "NewNotificationManager handleIntent " + command);
        if (TextUtils.equals(command, "command_schedule_notification")) {
            if (notificationId > 0) {
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            NativeUtil.scheduleNotification(notificationId);
                        } catch(Exception e) {

                        }
                    }
                });
            }
        } else if(TextUtils.equals(command, "command_schedule_all_notifications")) {
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        NativeUtil.scheduleNotifications();
                    } catch (Exception e) {

                    }
                }
            });
        } else if (TextUtils.equals(command, "command_clear_notification")) {
            if (notificationId > 0) {
                cancelNotification(notificationId);
            }
        } else if (TextUtils.equals(command, "command_show_notification")) {
            if (notificationId > 0) {
                Log.d("mys", "android show notification " + notificationId);
                String title = intent.getStringExtra("notification_title");
                String content = intent.getStringExtra("notification_content");
                String extraData = intent.getStringExtra("notification_extra_data");
                // The native side receives the stored title, content and extra data and decides
                // whether to show the notification.
                NativeUtil.showNotificationNative(notificationId, title, content, extraData);
            }
        }
    }

    /**
     * Uses reflection on AppOpsManager to check OP_POST_NOTIFICATION for this app's uid and
     * package. Below KitKat, and on any reflection or runtime failure, it returns true.
     */
    public static boolean canPostNotifications(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }

        final AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        final ApplicationInfo appInfo = context.getApplicationInfo();
        final String pkg = context.getApplicationContext().getPackageName();
        final int uid = appInfo.uid;

        try {
            Class appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // The field is static, so the object passed to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(ops, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException
                | InvocationTargetException | IllegalAccessException | RuntimeException e) {
            return true;
        }
    }

    /**
     * Builds the small JSON sent with the delete intent. Here a missing
     * enable_notification_big_picture key gives style 1, while shouldShowBigPicture treats a
     * missing key as enabled. Unparseable extras yield an empty object.
     */
    public String buildNotifyExtras(String extraData) {
        JSONObject jsonExtra = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject(extraData);
            jsonExtra.put("notify_cloud_id", jsonObject.optInt("notification_cloud_text_id"));
            jsonExtra.put("notify_text_id", jsonObject.optInt("notification_text_id"));
            int imgStyle = jsonObject.optBoolean("enable_notification_big_picture") ? 2 : 1;
            jsonExtra.put("notify_img_style", imgStyle);
        } catch (Exception e) {

        }
        return jsonExtra.toString();

    }

}
