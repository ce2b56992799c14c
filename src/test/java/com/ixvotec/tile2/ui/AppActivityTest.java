/*
 * Drives AppActivity through Robolectric and checks what reaches the game by reading
 * NativeRecorder's call log. Each test starts from an empty log and an activity taken through
 * setup(), then acts on it. It calls settle() before asserting, because work the activity hands
 * off runs only when the GL queue and main looper are drained.
 */
package com.ixvotec.tile2.ui;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import com.ixvotec.share.ShareHelper;
import com.ixvotec.testing.NativeRecorder;
import com.ixvotec.util.NativeUtil;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class AppActivityTest {
    private ActivityController<AppActivity> controller;

    @Before
    public void setUp() {
        // Cleared before setup so the log holds only this activity's calls, including those made
        // while it is created.
        NativeRecorder.clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        settle();
    }

    private static void settle() {
        // GL queue, main looper, then GL queue again: tasks the looper runs may post GL work,
        // which the last pass picks up. Work posted after that needs another settle().
        Cocos2dxHelper.runGLQueue();
        shadowOf(Looper.getMainLooper()).idle();
        Cocos2dxHelper.runGLQueue();
    }

    @Test
    public void lifecycleRunsAndTheDeferredHalfEndsInAndroidLoadedEnd() {
        assertTrue(NativeRecorder.calls().contains("refreshSDKMessage()"));
        NativeUtil.initAdsAndSoOn();
        settle();
        assertTrue(NativeRecorder.calls().contains("androidLoadedEnd()"));
        controller.pause().stop().destroy();
    }

    @Test
    public void notificationAndPushIntentsReachTheGame() {
        Intent intent = new Intent(controller.get(), AppActivity.class)
                .putExtra("notification", true).putExtra("notify_action", 3)
                .putExtra("notify_cloud_id", 7).putExtra("notify_data", "{\"song\":12}");
        Bundle push = new Bundle();
        push.putString("function_id", "1");
        intent.putExtra("push", push);
        controller.newIntent(intent);
        // Advances the main looper clock by 400 ms so tasks posted with a delay of up to that much
        // also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        settle();
        // Takes the first notification action with action 3. orElse("") makes a missing call fail
        // the next assertion, with the empty string as its message.
        String action = NativeRecorder.calls().stream().filter(c -> c.startsWith("doNotificationAction(3, ")).findFirst().orElse("");
        assertTrue(action, action.contains("\"song\":12") && action.contains("\"notify_cloud_id\":7"));
        assertTrue(NativeRecorder.calls().contains("pushVipStoreNotify()"));
    }

    @Test
    public void backKeyReachesTheGameOnlyAfterTheGuard() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        controller.get().onKeyUp(KeyEvent.KEYCODE_BACK, back);
        settle();
        // With no recent share id set, this press does not reach the game.
        assertFalse(NativeRecorder.calls().contains("backKeyClicked()"));

        // A share id stamped one second ago lets the next press through. The count of exactly 1
        // also shows the first press was not held and replayed.
        ShareHelper.getInstance().setLastShareId(System.currentTimeMillis() - 1000);
        assertTrue(controller.get().onKeyUp(KeyEvent.KEYCODE_BACK, back));
        settle();
        assertEquals(1, NativeRecorder.calls().stream().filter("backKeyClicked()"::equals).count());
    }

    @Test
    public void breakRecordMailGoesOutAndItsResultIsHandedToTheGame() {
        NativeUtil.sendEmail("me@example.com", "New record", "I scored 900");
        Intent mail = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals("me@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("New record", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Result code 0 is Activity.RESULT_CANCELED, yet the game is expected to receive
        // sendEmailCallback(1).
        shadowOf(controller.get()).receiveResult(mail, 0, null);
        settle();
        assertTrue(NativeRecorder.calls().contains("sendEmailCallback(1)"));
    }

    @Test
    public void restartArmsARelaunchThenEndsTheProcess() {
        NativeUtil.restartApp();
        AlarmManager am = (AlarmManager) controller.get().getSystemService(Context.ALARM_SERVICE);
        // The relaunch is the intent saved in the PendingIntent of the next scheduled alarm.
        Intent relaunch = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AppActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
