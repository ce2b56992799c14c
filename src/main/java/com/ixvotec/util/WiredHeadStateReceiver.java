/*
 * Tracks whether a wired headset is plugged in, seeding a static flag at construction and updating
 * both it and the native side from headset broadcasts.
 */
package com.ixvotec.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.ixvotec.tile2.GameApp;

public class WiredHeadStateReceiver extends BroadcastReceiver{

    /**
     * Static, so every instance and reader shares one value; whichever constructor or broadcast
     * runs last decides it.
     */
    public static boolean wiredHeadsetConnected;

    /**
     * Seeds the flag from AudioManager so it is correct before the first broadcast.
     * GameApp.appContext must already be set.
     */
    public WiredHeadStateReceiver() {
        AudioManager am = (AudioManager)GameApp.appContext.getSystemService(Context.AUDIO_SERVICE);
        if (null != am) {
            wiredHeadsetConnected = am.isWiredHeadsetOn();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without a state extra, or with a state other than 0 or 1, changes nothing.
        if (intent.hasExtra("state")){
            if (intent.getIntExtra("state", 0) ==0){
                //unplugged
                NativeUtil.notifyWiredHeadStateToNative(false);
                wiredHeadsetConnected = false;
            }else if (intent.getIntExtra("state", 0) ==1){
                //plugged
                NativeUtil.notifyWiredHeadStateToNative(true);
                wiredHeadsetConnected = true;
            }
        }
    }
}
