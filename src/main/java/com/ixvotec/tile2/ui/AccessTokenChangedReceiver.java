/*
 * Relays Facebook SDK access-token change broadcasts to native code through NativeUtil on the GL
 * thread, passing the new token string, or null when the broadcast carries no token.
 */
package com.ixvotec.tile2.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixvotec.util.NativeUtil;
import com.facebook.AccessToken;

public class AccessTokenChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action is ignored.
        if ("com.facebook.sdk.ACTION_CURRENT_ACCESS_TOKEN_CHANGED".equals(action)) {
            // getParcelableExtra returns null when the extra is absent, which takes the null
            // branch below.
            AccessToken newToken = intent.getParcelableExtra("com.facebook.sdk.EXTRA_NEW_ACCESS_TOKEN");
            // An expired token sends no notification.
            if (newToken == null) {
                Log.d("AccessTokenReceiver", "facebook token is null");
                // Both branches pass the same first argument, 1.
                NativeUtil.notifyTokenChangedOnGLThread(1, null);
            } else if (!newToken.isExpired()) {
                Log.d("AccessTokenReceiver", "facebook token is changend!");
                NativeUtil.notifyTokenChangedOnGLThread(1, newToken.getToken());
            }
        }
    }
}
