// Stand-in for the cocos2d-x engine's Java side (the engine and the game are native code, not here).
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ixvotec.util.PreferenceStorage;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The engine's helper: the GL thread (one thread; what is queued runs in order), the engine's
 * preference store, and the cloud-config getter the native side reads through.
 */
public class Cocos2dxHelper {
    private static final String TAG = "Cocos2dxHelper";
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";

    public static boolean sInited = false;
    public static boolean sInited_service = false;

    private static Context sContext;
    private static PreferenceStorage sPrefs;
    private static ICloudConfigGetter sCloudConfigGetter;
    private static final ThreadPoolExecutor sGLThread = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), r -> {
                Thread t = new Thread(r, "GLThread");
                t.setDaemon(true);
                return t;
            });

    /**
     * Only keeps the application context and sets sInited, while the engine's init also sets up
     * its asset manager and native paths.
     */
    public static void init(Activity activity) {
        sContext = activity.getApplicationContext();
        sInited = true;
    }

    public static void initByService(Context context) {
        sContext = context.getApplicationContext();
        sInited_service = true;
    }

    /**
     * Tasks run in order on this stub's own single daemon thread, not on the GL view's render
     * thread as in the engine.
     */
    public static void runOnGLThread(Runnable r) {
        sGLThread.execute(r);
    }

    /** Waits until everything queued for the GL thread so far, and what that queues, has run. */
    public static void runGLQueue() {
        try {
            do {
                sGLThread.submit(() -> { }).get();
            } while (!sGLThread.getQueue().isEmpty());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void registerExceptionHandler() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Log.e(TAG, "uncaught exception in " + thread.getName(), e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }

    public static String getSharedPreferenceName() {
        return PREFS_NAME;
    }

    public static void setSharedPreferenceImpl(PreferenceStorage prefs) {
        sPrefs = prefs;
    }

    public static void setStringForKey(String key, String value) {
        if (sPrefs != null) {
            sPrefs.putString(key, value);
        } else if (sContext != null) {
            sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
        }
    }

    public static void setCloudConfigGetter(ICloudConfigGetter getter) {
        sCloudConfigGetter = getter;
    }

    public static ICloudConfigGetter getCloudConfigGetter() {
        return sCloudConfigGetter;
    }
}
