/*
 * Receives the alarm broadcast set by EnergyNotifier and, when its action matches
 * EnergyNotifier.actionName, shows the notification from the title and text extras; a null intent
 * or any other action is ignored.
 */
package com.ixvotec.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public class EnergyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("cheng", "EnergyReceiver...onReceive");
        if (intent == null) {
            return;
        }
        if (TextUtils.equals(EnergyNotifier.actionName, intent.getAction())) {
            Log.d("cheng", "EnergyReceiver...showEnergyNotification");
            EnergyNotifier.showEnergyNotification(context, intent.getStringExtra(EnergyNotifier.titleExtraKey), intent.getStringExtra(EnergyNotifier.descExtraKey));
        }
    }
}
