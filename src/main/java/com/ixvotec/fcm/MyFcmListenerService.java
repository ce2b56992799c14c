/*
 * Handles the FCM registration token and incoming data messages. Tokens from refreshToken or
 * onNewToken go to sendTokenToServer, which on a new thread registers them with AppsFlyer and
 * Facebook, logs the registration, saves the token, records whether that succeeded and broadcasts
 * registrationComplete locally. Messages pass through onMessageReceived, which drops empty ones
 * and campaigns already seen. handleDataMessage then localizes the alert with PushUtil, reports
 * the push and posts a notification whose tap opens AppActivity with the whole message as extras.
 */
package com.ixvotec.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appsflyer.AppsFlyerLib;
import com.ixvotec.share.EventLogger;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.notification.NotificationHelper;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.PrefsUtil;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives Firebase Cloud Messaging (FCM) messages. Data messages are processed in
 * onMessageReceived and shown as a notification.
 */
public class MyFcmListenerService extends FirebaseMessagingService {

    /**
     * 获取当前令牌并发送出去
     */
    public static void refreshToken() {
        // Asynchronous; a failed lookup is only logged, so no token is sent for that call.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("FCM_ListenerService", "getInstanceId failed", task.getException());
                            return;
                        }
                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        Log.i("FCM_ListenerService", "Get Token");
                        sendTokenToServer(token);
                    }
                });
    }

    public static void subscribeGlobalTopic() {
        final String topic = "global";
        Log.d("FCM_ListenerService", "subcribe topic begin - " + topic);
        // Completion is logged whether or not the subscription succeeded.
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Log.d("FCM_ListenerService", "subcribe topic complete.");
                    }
                });
    }

    @Override
    public void onNewToken(String token) {
        Log.d("FCM_ListenerService", "onNewToken");
        sendTokenToServer(token);
    }

    /**
     * 把Token 发送到AppsFlyer 和 Facebook 平台
     *
     * @param token 注册Id
     */
    private static void sendTokenToServer(final String token) {
        // Runs the registration work on its own thread; refreshToken and onNewToken both end up
        // here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // AppsFlyer 集成FCM 配置用起来
                AppsFlyerLib.getInstance().updateServerUninstallToken(GameApp.appContext, token);
                // Tell Facebook the token has been refreshed
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(GameApp.appContext);
                // success becomes true only if the Facebook registration, the event log and the
                // save all finish without throwing.
                boolean success = false;
                try {
                    AppEventsLogger.setPushNotificationsRegistrationId(token);
                    EventLogger.getInstance().logRegistration();
                    saveToken(token);
                    success = true;
                } catch (Exception e) {
                    Log.d("FCM_ListenerService", "Failed to complete token refresh", e);
                }
                // Save whether the token has been sent to FB
                sharedPreferences.edit().putBoolean("sentTokenToServer", success).apply();
                // Notify that registration has completed.
                Intent registrationComplete = new Intent("registrationComplete");
                // Sent in every case, so receivers must read sentTokenToServer to learn the
                // outcome.
                LocalBroadcastManager.getInstance(GameApp.appContext).sendBroadcast(registrationComplete);
            }

            private void saveToken(String token) {
                PrefsUtil.putString("key_gcm_token", token);
            }
        }).start();
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null) {
            return;
        }
        String from = remoteMessage.getFrom();
        Map<String, String> msg = remoteMessage.getData();
        if (msg == null || msg.size() == 0) {
            return;
        }

        // The data value only gates processing; the notification text comes from fb_push_card
        // instead.
        String message = msg.get("data");
        if (TextUtils.isEmpty(message)) {
            return;
        }

        // The duplicate check also records the campaign id, so it runs last, only for messages
        // that will be shown.
        if (isDuplicateCampaign(PushUtil.toBundle(msg))) {
            return;
        }

        // 消息类型是数据
        handleDataMessage(msg);
    }

    /**
     * Report and show a simple notification containing the received message.
     *
     * @param data message received.
     */
    private void handleDataMessage(Map<String, String> data) {
        // Localizing first means the notification shows the translated title and body.
        data = PushUtil.applyLocalizedAlert(data);
        // campaignId is null when the payload has none; the push is still reported.
        String campaignId = PushUtil.getCampaignId(PushUtil.toBundle(data));
        ShareHelper.getInstance().reportMessagePush(campaignId, data.get("function_id"), 1);
        showNotification(data);
    }

    private void showNotification(Map<String, String> msg) {
        if (msg == null) {
            return;
        }
        Context context = getApplicationContext();

        String title = null;
        String message = null;
        // Every data entry travels in the push bundle, so the activity sees the same fields,
        // including the localized card.
        Intent intent = new Intent(context, AppActivity.class)
                .setAction("default")
                .putExtra("push", PushUtil.toBundle(msg));
        // Any failure here, such as a missing or malformed card, is caught and leaves title and
        // message null; the app name replaces the title only when the alert parsed but had no
        // title.
        try {
            String pushJson = msg.get("fb_push_card");
            JSONObject jsonPushCard = new JSONObject(pushJson);
            JSONObject alert = jsonPushCard.getJSONObject("alert");
            if (!alert.isNull("title")) {
                title = alert.getString("title");
            }
            if (TextUtils.isEmpty(title)) {
                title = GameApp.appContext.getString(R.string.app_name);
            }
            if (!alert.isNull("body")) {
                message = alert.getString("body");
            } else {
                message = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notification_icon)
                .setColor(0xff2b4d62)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id, so each new push replaces the notification already shown.
        notificationManager.notify(NotificationHelper.NOTIFY_ID_EXTRA /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Matching looks for the whole id in a comma-joined list. Starting from "", ids a1 then b2 give
     * ",a1,b2". A null id is never a duplicate and is appended as the text "null".
     */
    private boolean isDuplicateCampaign(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        String id = PushUtil.getCampaignId(bundle);
        String campaignList = PrefsUtil.getStringOrDefault("key_push_campaign_id", "");
        boolean isDuplicate = false;
        if (!TextUtils.isEmpty(campaignList) && id != null) {
            // Appending a comma lets the last entry match and keeps partial ids from matching:
            // with the list ",a1,b2", id b2 finds ",b2," but id b does not find ",b,".
            isDuplicate = (campaignList + ",").contains("," + id + ",");
        }
        if (!isDuplicate) {
            campaignList += "," + id;
            PrefsUtil.putString("key_push_campaign_id", campaignList);
        }
        return isDuplicate;
    }

}
