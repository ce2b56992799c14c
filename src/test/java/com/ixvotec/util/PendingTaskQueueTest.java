/*
 * Checks PendingTaskQueue with a paused game activity. A task queued while the activity is paused
 * must not run, even after both the main looper and the GL queue are drained. Resuming the
 * activity must release it to the GL thread and must also tell native code to refresh SDK
 * messages.
 */
package com.ixvotec.util;

import android.os.Looper;

import com.ixvotec.testing.NativeRecorder;
import com.ixvotec.tile2.ui.AppActivity;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Work for the game is held while the game screen is paused and runs on the GL thread on resume. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class PendingTaskQueueTest {
    @Test
    public void heldWhilePausedThenRunOnGlThreadOnResume() {
        // Built and then paused, so runWhenResumed sees a paused game screen and holds the task.
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup().pause();
        final List<String> ran = new CopyOnWriteArrayList<>();
        // The task records the name of the thread that runs it, so the test can tell which thread
        // ran it and how many times.
        PendingTaskQueue.runWhenResumed(() -> ran.add(Thread.currentThread().getName()));
        shadowOf(Looper.getMainLooper()).idle();
        Cocos2dxHelper.runGLQueue();
        assertEquals(Collections.emptyList(), ran);
        // Cleared here so that refreshSDKMessage is only found if resuming sends it.
        NativeRecorder.clear();
        game.resume();
        shadowOf(Looper.getMainLooper()).idle();
        Cocos2dxHelper.runGLQueue();
        // A single entry named "GLThread" shows the task ran exactly once and ran from the GL
        // queue.
        assertEquals(Collections.singletonList("GLThread"), ran);
        assertTrue(NativeRecorder.calls().contains("refreshSDKMessage()"));
    }
}
