/*
 * Static task dispatch: execute, runOnBackground and runAsync all queue on one worker, while post
 * and postDelayed run on the main thread.
 */
package com.ixvotec.util.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background worker thread, and the main thread's handler.
 */
public class ThreadUtil {
    /**
     * There is one thread, so tasks run one at a time in submission order, and a slow task delays
     * every later one.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper when the class loads, so posting works from any thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void execute(Runnable r) {
        worker.execute(r);
    }

    public static void runOnBackground(Runnable r) {
        execute(r);
    }

    public static void runAsync(Runnable r) {
        execute(r);
    }

    public static void post(Runnable r) {
        mainHandler.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        mainHandler.postDelayed(r, delayMillis);
    }
}
