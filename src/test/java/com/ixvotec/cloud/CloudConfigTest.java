/*
 * Covers the remote-config update path. In the game process, CloudUpdateReceiver holds its native
 * notice until pending tasks are flushed. The service process, marked by the :service process name
 * and sInited_service, fetches on Wi-Fi connect and broadcasts an update that saves flags, posts a
 * notification and reports stats. Fetches are throttled through FirebaseCloudConfig's private
 * lastFetchTime, so tests zero it by reflection before asking for one. tearDown restores the
 * static process name and service flag so they do not carry into the next test.
 */
package com.ixvotec.cloud;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixvotec.notification.NotificationHelper;
import com.ixvotec.testing.NativeRecorder;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PendingTaskQueue;
import com.ixvotec.util.PrefsUtil;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class CloudConfigTest {
    private Application app;

    @Before
    public void setUp() {
        NativeRecorder.clear();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        ShadowApplication.setProcessName(app.getPackageName());
        Cocos2dxHelper.sInited_service = false;
    }

    @Test
    public void updateInTheGameProcessReachesNativeOnceResumed() {
        // In the game process the notice to native is held back, so after idling cloudUpdateNotify
        // has still not been called.
        CloudUpdateReceiver.getInstance(app).onReceive(app, new Intent("jp.kingsoft.firebase.remote_config.update"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NativeRecorder.calls().contains("cloudUpdateNotify()"));

        // Flushing the pending queue posts the notice to the GL queue, which must then run for
        // native to receive it.
        PendingTaskQueue.flushPending();
        Cocos2dxHelper.runGLQueue();
        assertTrue(NativeRecorder.calls().contains("cloudUpdateNotify()"));
    }

    @Test
    public void wifiConnectFetchesAndTheUpdateBroadcastIsApplied() throws Exception {
        // Marking this as the service process makes the receiver and monitor take the fetching
        // path instead of the game path.
        ShadowApplication.setProcessName(app.getPackageName() + ":service");
        Cocos2dxHelper.sInited_service = true;
        Field lastFetch = FirebaseCloudConfig.class.getDeclaredField("lastFetchTime");
        lastFetch.setAccessible(true);
        // A zero last fetch time lets the Wi-Fi triggered fetch run at once.
        lastFetch.set(CloudConfigGetter.getInstance(), 0L);
        FirebaseRemoteConfig.getInstance().setRemoteValue("cloud_android_sdk_later_load", "true");
        FirebaseRemoteConfig.getInstance().setRemoteValue("section_notification",
                "{\"version\":\"3\",\"title\":\"New event\",\"des\":\"Come and play\",\"notify_action\":2}");

        WifiStateMonitor.getInstance().register();
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Intent wifi = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, connected);
        // The connect broadcast is sent twice, yet the stats call checked below still carries
        // count=1.
        app.sendBroadcast(wifi);
        app.sendBroadcast(wifi);
        // Two seconds of looper time let the fetch finish and the update broadcast go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent update = null;
        // The last update broadcast sent is the one handed to the receiver.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.ixvotec.activesdk.cloud_cfg.update".equals(sent.getAction())) {
                update = sent;
            }
        }
        // The receiver was registered with the application of the sandbox's first test; it gets
        // the broadcast here as the system hands it over.
        CloudUpdateReceiver.getInstance(app).onReceive(app, update);
        shadowOf(Looper.getMainLooper()).idle();

        // The later-load flag saved in prefs comes from the remote cloud_android_sdk_later_load
        // value.
        assertTrue(PrefsUtil.getBooleanOrDefault("key_android_sdk_later_load", false));
        boolean notified = false;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            // Several services may have been started, so every start is drained and checked for
            // the report command.
            notified |= "command_notify_cloud_data_changed".equals(started.getStringExtra("command_start_report"));
        }
        assertTrue(notified);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(NotificationHelper.NOTIFY_ID_MAIN);
        // The notification text is the des field of section_notification.
        assertEquals("Come and play", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The stats report must be the first native call of the test.
        String stat = NativeRecorder.calls().get(0);
        assertTrue(stat, stat.startsWith("reportData1(stats, ") && stat.contains("&type=2&sub_id=4&action=1&value=3&count=1"));
    }

    @Test
    public void languageChangeAndLoadCloudDataFetchTheConfigAndAnnounceIt() throws Exception {
        Field lastFetch = FirebaseCloudConfig.class.getDeclaredField("lastFetchTime");
        lastFetch.setAccessible(true);
        Runnable[] asks = {NativeUtil::onCLanguage, NativeUtil::loadCloudData};
        // Both entry points are checked in turn. Each must fetch synchronously, so the new value
        // reads back at once, and each must send one more update broadcast, which brings the count
        // to i + 1.
        for (int i = 0; i < asks.length; i++) {
            lastFetch.set(CloudConfigGetter.getInstance(), 0L); // else a fetch in the last 10 s holds this one off
            // A different value each round shows that the read comes from this round's fetch.
            FirebaseRemoteConfig.getInstance().setRemoteValue("bridge_title", "v" + i);
            asks[i].run();
            assertEquals("v" + i, NativeUtil.getStringValue(2, "section_common", "bridge_title", "none"));
            assertEquals(i + 1, shadowOf(app).getBroadcastIntents().stream()
                    .filter(b -> "com.ixvotec.activesdk.cloud_cfg.update".equals(b.getAction())).count());
        }
    }
}
