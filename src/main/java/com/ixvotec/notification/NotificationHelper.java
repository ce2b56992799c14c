/*
 * Decides whether to post one cloud-configured notification and posts it, and separately posts an
 * awards notification. checkAndShow first cancels a message notification whose message can no
 * longer be shown. It then parses the JSON config and stops at the first failed gate: version
 * already shown, current time outside the start/end window, action-specific data checks, or
 * new-player exclusion. With an icon URL, the icon is fetched on the main thread and the
 * notification is posted from the loader callback. showNotification stores the shown version and a
 * "notifyId_msgId" record in preferences, and the next checkAndShow reads both.
 */
package com.ixvotec.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PrefsUtil;
import com.ixvotec.util.device.DeviceCheck;
import com.ixvotec.util.stats.report.StatsReporter;
import com.net.RequestManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHelper {
    /**
     * Static initializers run in textual order, so the counter is 5000 before the ids below take
     * 5001 (main), 5002, 5003 and 5004 (awards).
     */
    private static int idCounter = 5000;
    // id counter
    public static final int NOTIFY_ID_MAIN = ++idCounter;
    public static final int NOTIFY_ID_RELATE = ++idCounter;
    public static final int NOTIFY_ID_EXTRA = ++idCounter;
    public static final int NOTIFY_ID_AWARDS = ++idCounter;

    /**
     * notification check config & show
     */
    public static void checkAndShow(final Context context) {
        if(context==null){
            return ;
        }
        //clearStaleRelatedMessage first
        clearStaleRelatedMessage(context);

        // Stale-message cleanup runs before this read, so it happens even when the config is
        // empty, invalid or already shown; an empty config posts nothing.
        String configStr = CloudConfigGetter.getInstance().getStringValue(2, "section_notification");
        if(!TextUtils.isEmpty(configStr)) {
            JSONObject jo;
            try {
                jo = new JSONObject(configStr);
                // A missing or null "version" becomes "", which compares equal whenever the stored
                // value is also empty, so such a config then returns at the next check.
                String version = jo.has("version") && !jo.isNull("version") ? jo.getString("version") : "";
                if(version.equals(PrefsUtil.getStringOrDefault("key_notification_show_version", ""))){   //check version
                    Log.d("Notification", "checkAndShowNotification::has showed this version");
                    return;
                }
                if(!isWithinShowTime(jo)) {
                    Log.d("Notification", "checkAndShowNotification::NOT right time");
                    return;
                }

                String data = jo.has("notify_data") && !jo.isNull("notify_data") ? jo.getString("notify_data") : "";
                // A missing "notify_action" gives 0, which passes both data checks below and is
                // left out of the launch intent.
                final int action = jo.has("notify_action") && !jo.isNull("notify_action") ? jo.optInt("notify_action") : 0; //def show type
                //check rank list data
                if (!isRankDataValid(action, data)){
                    Log.d("Notification", "checkAndShowNotification::NOT right rank list data");
                    return ;
                }

                if(!isMessageRelevant(action, data, version)){
                    Log.d("Notification", "checkAndShowNotification::NO relate message");
                    return ;
                }

                final String title = jo.has("title") && !jo.isNull("title") ? jo.getString("title") : "";
                final String desc = jo.has("des") && !jo.isNull("des") ? jo.getString("des") : "";

                // Only a value of exactly 1 excludes new players; a non-numeric value makes getInt
                // throw, and the catch below drops this run.
                boolean excludeNewPlayers = jo.has("unsupport_new_player") && !jo.isNull("unsupport_new_player")
                        && jo.getInt("unsupport_new_player") == 1;
                if(excludeNewPlayers && DeviceCheck.isNewPlayer()){
                    return ;
                }
                final String iconUrl = jo.optString("notify_icon_url", "");
                if (TextUtils.isEmpty(iconUrl)) {
                    Log.d("Notification", "checkAndShowNotification::showNotification");
                    showNotification(context, action, data, title, desc, version, null);
                } else {
                    // Volley image requests are started from the main thread here; the callbacks
                    // reuse the final values read above.
                    GameApp.getInstance().postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            final ImageLoader.ImageListener getter = new ImageLoader.ImageListener() {
                                @Override
                                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                    // The loader may answer first with isImmediate true and no
                                    // bitmap while the download runs; returning waits for the
                                    // later callback. A download error still posts, without a
                                    // large icon.
                                    if (response.getBitmap() == null && isImmediate) {
                                        return;
                                    }
                                    Log.d("Notification", "notification  icon load successfully");
                                    Bitmap bitmap = response.getBitmap();
                                    showNotification(context, action, data, title, desc, version, bitmap);
                                }

                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    Log.d("Notification", "notification  icon load failed");
                                    showNotification(context, action, data, title, desc, version, null);
                                }
                            };
                            RequestManager.getInstance().getImageLoader().get(iconUrl, getter);
                        }
                    });
                }
            } catch (Exception e) {
                // Any parsing exception in this block ends the run before the version is stored,
                // so the next call tries again.
                Log.d("Notification", "checkAndShowNotification::" + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * For action 7, passes only when the data has "music_mid" equal to 0, or above 0 and reported
     * unlocked by NativeUtil; optInt gives -1 for unreadable values. Example: {"music_mid":12}
     * passes only if music 12 is unlocked, while empty data, bad JSON, a missing key or -3 fail.
     */
    private static boolean isRankDataValid(int action, String rankData){
        Log.d("notifyranklist--check-", action + ".." + rankData);
        switch (action) {
            case 7:
                if (!TextUtils.isEmpty(rankData)) {
                    try {
                        JSONObject json = new JSONObject(rankData);
                        if(json.has("music_mid")){
                            int musicId = json.optInt("music_mid", -1);
                            if (musicId == 0) {
                                return true;
                            }if(musicId>0) {
                                boolean isunlock = NativeUtil.isUnlockMusicByMid(musicId);
                                Log.d("notifyranklist---", musicId +"...." + isunlock);
                                if(isunlock) {
                                    return true;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            default:
                break;
        }
        return true;
    }

    /**
     * For action 1, relevant only when the data holds a non-null "msg_id" that
     * NativeUtil.canShowMsgById accepts; empty data, bad JSON or no id give false. The version
     * argument is not read.
     */
    private static boolean isMessageRelevant(int action, String data, String version){
        switch (action) {
            case 1: // check message
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject json = new JSONObject(data);
                        if(json.has("msg_id") && !json.isNull("msg_id")){
                            // optLong turns a non-numeric id into 0, so the check receives "0";
                            // msg_id 42 is checked as "42".
                            long msgId = json.optLong("msg_id");
                            boolean showFlag = NativeUtil.canShowMsgById(String.valueOf(msgId));
                            Log.d("notifymsg---", ""+msgId + showFlag);
                            if(showFlag) {
                                return true;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            default:
                break;
        }
        return true;
    }

    /**
     * Returns whether now lies between optional "starttime" and "endtime", bounds included. A
     * missing, null or unparseable bound stays 0 and is ignored, so a config with neither bound is
     * always within time.
     */
    private static boolean isWithinShowTime(JSONObject jo){
        boolean utc = false;
        if(jo.has("utc") && !jo.isNull("utc")) {
            try {
                utc = jo.getBoolean("utc");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The slash is a literal in the pattern; a string with a space there fails to parse, and
        // that bound counts as unset. Without utc, the bounds are read in the device's default
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd/HH:mm:ss");
        if(utc){
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        long startTimeMills = 0;
        long endTimeMills = 0;
        Date date;
        if(jo.has("starttime") && !jo.isNull("starttime")) {
            try {
                date = sdf.parse(jo.getString("starttime"));
                startTimeMills = date.getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(jo.has("endtime") && !jo.isNull("endtime")) {
            try {
                date = sdf.parse(jo.getString("endtime"));
                endTimeMills = date.getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both branches give epoch milliseconds; the utc flag changes only how the bounds were
        // parsed.
        long currentMills;
        if(utc){
            currentMills = System.currentTimeMillis();
        }else{
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            currentMills = calendar.getTimeInMillis();
        }
        if(startTimeMills>0 && currentMills < startTimeMills) {
            return false;
        }
        if(endTimeMills>0 && currentMills > endTimeMills) {
            return false;
        }
        return true;
    }
    /**
     * Reads the record saved by saveRelatedMessage. While the message is still showable, the
     * record and the notification are kept. Otherwise the notification is cancelled and the record
     * cleared. Example: "5001_42" cancels notification 5001 once message 42 is no longer showable.
     */
    private static void clearStaleRelatedMessage(Context context){
        String relateIds = PrefsUtil.getString("notification_message_relate");
        if(TextUtils.isEmpty(relateIds)) {
            return;
        }
        try {
            String[] ids = relateIds.split("_");
            int notifyId = Integer.valueOf(ids[0]);
            // A value without "_" throws here. The exception is caught and the record stays as it
            // is.
            long relateMsgId = Long.valueOf(ids[1]);
            boolean showFlag = NativeUtil.canShowMsgById(Long.toString(relateMsgId));
            if(showFlag){
                return ;
            }
            cancelNotification(context, notifyId);
            PrefsUtil.putString("notification_message_relate", "");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Only action 1 with a non-null "msg_id" writes the record, so other actions leave any
     * previous record in place. Example: id 5001 and msg_id 42 store "5001_42".
     */
    private static void saveRelatedMessage(int notifyId, int action, String data){
        switch (action) {
            case 1: // check message
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject json = new JSONObject(data);
                        if(json.has("msg_id") && !json.isNull("msg_id")){
                            long msgId = json.optLong("msg_id");
                            PrefsUtil.putString("notification_message_relate", notifyId + "_" + msgId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts under NOTIFY_ID_MAIN, replacing any earlier main notification, then stores the version
     * and related message and reports a stat. It runs on the caller's thread or in the icon loader
     * callback.
     */
    public static void showNotification(Context context, int action, String data, String title, String desc, String version, Bitmap bitmap) {
        //extra data.
        Intent intent = new Intent(context, AppActivity.class);
        if(action != 0) {
            intent.putExtra("notify_action", action);
        }
        if(!TextUtils.isEmpty(data)) {
            intent.putExtra("notify_data", data);
        }
        intent.putExtra("notification", true);

        version = TextUtils.isEmpty(version) ? "" : version;
        intent.putExtra("notification_version", version);
        // FLAG_CANCEL_CURRENT with request code 1 replaces any earlier pending intent for this
        // target, so a tap carries this call's extras. The awards notification uses request code
        // 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        title = TextUtils.isEmpty(title) ? "" : title;
        desc = TextUtils.isEmpty(desc) ? "" : desc;
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(desc)
                .setSmallIcon(R.drawable.notification_icon)
                .setColor(0xFF2B4D62);
        if(bitmap != null) {
            mNotifyBuilder.setLargeIcon(bitmap);
        }
        Notification notification = mNotifyBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = pendingIntent;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NotificationHelper.NOTIFY_ID_MAIN, notification);
        // Storing the version here makes checkAndShow skip this config next time; it is stored
        // whatever canPostNotifications returns, and only the stat depends on that.
        PrefsUtil.putString("key_notification_show_version", TextUtils.isEmpty(version) ? "" : version);
        saveRelatedMessage(NOTIFY_ID_MAIN, action, data);

        // A non-numeric version leaves versionInt 0 for the report; "12" reports 12.
        int versionInt = 0;
        try {
            versionInt = Integer.valueOf(version);
        }catch (NumberFormatException e){
        }
        if (NotificationScheduler.canPostNotifications(context)) {
            reportNotificationStat(action, versionInt);
        }
    }

    /**
     * Actions 1 to 19 and 27 map to a sub-id; any other action, including 0, reports sub-id 0.
     */
    private static void reportNotificationStat(int action, int version){
        byte subId = 0;
        switch (action){
            case 27:
                subId = 19;
                break;
            case 1:
                subId = 3;
                break;
            case 2:
                subId = 4;
                break;
            case 3:
                subId = 5;
                break;
            case 4:
                subId = 6;
                break;
            case 5:
                subId = 7;
                break;
            case 6:
                subId = 8;
                break;
            case 7:
                subId = 9;
                break;
            case 8:
                subId = 10;
                break;
            case 9:
                subId = 11;
                break;
            case 10:
                subId = 12;
                break;
            case 11:
                subId = 17;
                break;
            case 12:
                subId = 25;
                break;
            case 13:
                subId = 26;
                break;
            case 14:
                subId = 28;
                break;
            case 15:
                subId = 29;
                break;
            case 16:
                subId = 27;
                break;
            case 17:
                subId = 30;
                break;
            case 18:
                subId = 31;
                break;
            case 19:
                subId = 32;
                break;
        }
        StatsReporter sh = new StatsReporter();
        sh.report((byte) 2, subId, (byte) 1, version, 1);
    }

    /**
     * Cancel
     * @param context
     * @param notifyID
     */
    public static void cancelNotification(Context context, int notifyID) {
        // Cancelling an id that is not currently posted does nothing.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notifyID);
    }
    /**
     * Uses GameApp's application context and its own id, so the awards notification stands beside
     * the main one. BigTextStyle lets long detail text expand, and it plays the default
     * notification sound.
     */
    public static void showWeekRaceAwards(final String detail) {
        Context context = GameApp.appContext;
        Intent intent = new Intent(context, AppActivity.class).putExtra("week_race", true);
        String title = context.getString(R.string.class_message_awards_title) ;
        String content = context.getString(R.string.class_message_awards_detail, detail) ;
        Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // FLAG_UPDATE_CURRENT with request code 0 keeps one pending intent and refreshes its
        // "week_race" extra.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notification_icon)
                .setColor(0xFF2B4D62)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setAutoCancel(true)
                .setSound(ringtoneUri)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NotificationHelper.NOTIFY_ID_AWARDS, builder.build());
    }
}
