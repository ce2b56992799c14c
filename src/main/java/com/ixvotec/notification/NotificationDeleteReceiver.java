/*
 * Runs when a notification carrying this delete intent is dismissed: it reports the id, the
 * current time in seconds and the extra string to native code, and swallows any exception.
 */
package com.ixvotec.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvotec.util.NativeUtil;

public class NotificationDeleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent == null || !intent.hasExtra(":notification_id")) {
            return;
        }

        int notificationId = intent.getIntExtra(":notification_id", -1);
        String extraData = intent.getStringExtra(":extra_data");
        try {
            NativeUtil.onNotificationRemoved(notificationId, System.currentTimeMillis() / 1000, extraData);
        } catch (Exception e) {

        }
    }
}
