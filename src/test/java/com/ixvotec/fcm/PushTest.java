/*
 * Exercises the push-message service in three ways: a token refresh, a data message turned into a
 * localised notification, and the global topic subscription. A refreshed token is stored in prefs
 * and logged under two tags. Messages arrive the way the platform would send them, by starting
 * MyFcmListenerService with a messaging-event intent. Results are read back from the shadow
 * NotificationManager, ShadowLog and NativeRecorder. setUp clears the recorder and the log, so
 * each test sees only its own calls and lines.
 */
package com.ixvotec.fcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.ixvotec.notification.NotificationHelper;
import com.ixvotec.testing.NativeRecorder;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class PushTest {
    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() {
        NativeRecorder.clear();
        ShadowLog.clear();
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Only an exact match of the whole message counts; a line that merely contains the text does
     * not.
     */
    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(message));
    }

    /**
     * Builds one data message as the messaging library hands it to its service; only the campaign
     * inside fb_push_payload varies. startCommand(0, 1) runs onStartCommand with flags 0 and start
     * id 1.
     */
    private void deliver(String campaign) {
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("from", "/topics/global")
                .putExtra("data", "1")
                .putExtra("function_id", "1")
                .putExtra("fb_push_payload", "{\"campaign\":\"" + campaign + "\"}")
                .putExtra("fb_push_card", "{\"alert\":{\"title\":\"Hello\",\"body\":\"New songs\"}}")
                .putExtra("multi_language", "{\"JP\":{\"alert\":{\"title\":\"Konnichiwa\"}}}");
        Robolectric.buildService(MyFcmListenerService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void newTokenIsStoredAndHandedOn() throws Exception {
        MyFcmListenerService.refreshToken();
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // The token is stored off the test thread, so prefs are polled every 10 ms up to 200
        // times, about 2 s. The assert after the loop then shows the last value if the token never
        // arrived.
        for (int i = 0; i < 200 && !token.equals(PrefsUtil.getStringOrDefault("key_gcm_token", "")); i++) {
            Thread.sleep(10);
        }
        assertEquals(token, PrefsUtil.getStringOrDefault("key_gcm_token", ""));
        assertTrue(logged("AppsFlyerLib", "uninstall token " + token));
        assertTrue(logged("AppEventsLogger", "push registration id " + token));
    }

    @Test
    public void dataMessageIsShownLocalisedOnceAndItsTapOpensTheGame() {
        // With ja selected, the title of the JP entry replaces Hello. The body is absent from the
        // JP entry, so it stays New songs from fb_push_card.
        PrefsUtil.putString("key_language_selected", "ja");
        deliver("camp-1");

        Notification n = shadowOf(nm).getNotification(NotificationHelper.NOTIFY_ID_EXTRA);
        assertEquals("Konnichiwa", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("New songs", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The campaign read from fb_push_payload comes first, followed by two 1s, which both the
        // data and the function_id extras carry.
        assertTrue(NativeRecorder.calls().contains("reportMessagePush(camp-1, 1, 1)"));
        // The tap intent must target AppActivity and carry the message's fields in a bundle named
        // push.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("1", tap.getBundleExtra("push").getString("function_id"));

        // Cancelling first rules out a leftover notification. A second delivery of the same
        // campaign must then post nothing, so one campaign shows once.
        nm.cancelAll();
        deliver("camp-1");
        assertNull(shadowOf(nm).getNotification(NotificationHelper.NOTIFY_ID_EXTRA));
    }

    @Test
    public void globalTopicIsSubscribed() {
        MyFcmListenerService.subscribeGlobalTopic();
        // Subscription completion is reported through the main looper, so it is idled before the
        // two log lines are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("FirebaseMessaging", "subscribeToTopic global"));
        assertTrue(logged("FCM_ListenerService", "subcribe topic complete."));
    }
}
