/*
 * Defers tasks until the main activity is resumed, then runs them on the cocos2d-x GL thread.
 * runWhenResumed reads the activity's mResume flag on the main thread: a resumed activity gets the
 * task at once on the GL thread, otherwise the task is parked in the shared static list.
 * flushPending hands all parked tasks, in insertion order, to one GL-thread batch, and
 * clearPending discards them.
 */
package com.ixvotec.util;

import android.os.Handler;
import android.os.Looper;

import com.ixvotec.tile2.ui.AppActivity;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

public class PendingTaskQueue {
    private static List<PendingTask> pendingTasks = new ArrayList<PendingTask>();
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface PendingTask {
        void run();
    }

    public static synchronized void runWhenResumed(final PendingTask task) {
        mainHandler.post(new Runnable() {
            public void run() {
                AppActivity ref = (AppActivity) AppActivity.getActivityRef();
                if (ref != null && ref.mResume) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        public void run() {
                            task.run();
                        }
                    });
                } else {
                    pendingTasks.add(task);
                }
            }
        });
    }

    public static synchronized void clearPending() {
        pendingTasks.clear();
    }

    public static void flushPending() {
        synchronized (PendingTaskQueue.class) {
            if (pendingTasks.size() == 0) {
                return;
            }

            // The list is copied and emptied under the class lock, so tasks parked later wait for
            // the next flush, and the batch itself runs later on the GL thread without the lock.
            final List<PendingTask> tasks = new ArrayList<PendingTask>();
            for (PendingTask task : pendingTasks) {
                tasks.add(task);
            }
            pendingTasks.clear();
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                public void run() {
                    for (PendingTask task : tasks) {
                        task.run();
                    }
                }
            });

        }

    }

}
