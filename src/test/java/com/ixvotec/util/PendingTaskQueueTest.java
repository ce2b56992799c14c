package com.ixvotec.util;

import android.os.Looper;

import com.ixvotec.testing.NativeRecorder;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Work for the game is held while no game screen is resumed, and runs on the GL thread on flush. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class PendingTaskQueueTest {
    @Test
    public void heldWhileNotResumedThenRunsOnGlThread() {
        final List<String> ran = new CopyOnWriteArrayList<>();
        PendingTaskQueue.clearPending();
        PendingTaskQueue.runWhenResumed(() -> ran.add(Thread.currentThread().getName()));
        shadowOf(Looper.getMainLooper()).idle();
        Cocos2dxHelper.runGLQueue();
        assertEquals(Collections.emptyList(), ran);
        PendingTaskQueue.flushPending();
        Cocos2dxHelper.runGLQueue();
        assertEquals(Collections.singletonList("GLThread"), ran);
    }
}
