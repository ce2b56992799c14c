/*
 * Checks that wired-headset, network-type and song-unlock notices reach native code. Each notice
 * is posted for the GL thread and only shows in NativeRecorder after Cocos2dxHelper.runGLQueue(),
 * and some also need the main looper drained. The game activity is set up first so that the code
 * posting to the GL thread has an activity.
 */
package com.ixvotec.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ixvotec.testing.NativeRecorder;
import com.ixvotec.tile2.ui.AppActivity;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wired headset, network-type and song-unlock notices reach native code on the GL thread. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class NoticesTest {
    @Before
    public void setUp() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // Cleared after setup so that the calls the activity made while starting are not counted,
        // which matters for the exact list compared in the song test.
        NativeRecorder.clear();
    }

    @Test
    public void wiredHeadset() {
        NativeUtil.notifyWiredHeadStateToNative(true);
        Cocos2dxHelper.runGLQueue();
        assertTrue(NativeRecorder.calls().contains("notifyWiredHeadState(true)"));
    }

    @Test
    public void networkType() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                        TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // The receiver's last network type is static, so it is set to a different value to make
        // the change from this mobile LTE network, reported as 2, reach native code.
        ConnectionChangedReceiver.networkType = 4; // static: an earlier test may have left it at 2
        // The receiver is called directly with the connectivity action instead of waiting for a
        // system broadcast.
        new ConnectionChangedReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Cocos2dxHelper.runGLQueue();
        assertTrue(NativeRecorder.calls().contains("notifyNetWorkChange(2)"));
    }

    @Test
    public void songUnlocksReachNativeOneListAtATime() {
        NativeUtil.startUnLockSongs("[{\"songId\":12,\"moneyType\":1,\"moneyNum\":30}]");
        // A second list sent while the first is still pending must not produce a second notice of
        // its own.
        NativeUtil.startUnLockSongs("[{\"songId\":34,\"moneyType\":2,\"moneyNum\":50}]");
        // Reporting song 12 unlocked ends the first list, so the next list sent for song 34 can
        // reach native code.
        NativeUtil.sendUnLockSuccess(12, 1);
        NativeUtil.startUnLockSongs("[{\"songId\":34,\"moneyType\":2,\"moneyNum\":50}]");
        shadowOf(Looper.getMainLooper()).idle();
        Cocos2dxHelper.runGLQueue();
        // The exact list proves order and count: song 12 first, then song 34 once, with nothing
        // else recorded.
        assertEquals(Arrays.asList("pushUnlockMusicNotify(12, 30, 1, false)", "pushUnlockMusicNotify(34, 50, 2, false)"),
                NativeRecorder.calls());
    }
}
