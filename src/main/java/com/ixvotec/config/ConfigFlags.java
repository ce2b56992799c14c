/*
 * Decides from the running process's name which process this is, and answers each feature question
 * from that. init (or load) must run first: it keeps the application context and sets the three
 * flags, and refresh needs that context. The feature getters only map onto sFull or sService.
 * Before init every flag is false.
 */
package com.ixvotec.config;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * What this process runs, from its name: the package's own process is the full (UI) one,
 * "<package>:service" runs ReportService, "<package>:provider" the providers.
 */
public class ConfigFlags {
    private static Context sContext;
    private static boolean sFull;
    private static boolean sService;
    private static boolean sProvider;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        refresh();
    }

    /**
     * Same as init.
     */
    public static void load(Context context) {
        init(context);
    }

    /**
     * At most one flag is true. A process with any other name, such as "<package>:other", leaves
     * all three false.
     */
    public static void refresh() {
        String pkg = sContext.getPackageName();
        String name = processName();
        sFull = pkg.equals(name);
        sService = (pkg + ":service").equals(name);
        sProvider = (pkg + ":provider").equals(name);
    }

    private static String processName() {
        // From API 28 the name comes straight from Application; on older versions it is looked up
        // by pid among the running processes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return info.processName;
            }
        }
        // If the pid is not found, the package name is returned, which marks this as the full
        // process.
        return sContext.getPackageName();
    }

    public static boolean isFullEnabled() {
        return sFull;
    }

    public static boolean isServiceEnabled() {
        return sService;
    }

    public static boolean isProviderEnabled() {
        return sProvider;
    }

    /** Cards load in the UI process. */
    public static boolean isEnabled() {
        return sFull;
    }

    /** The service process applies cloud updates (preferences, notifications). */
    public static boolean isCloudEnabled() {
        return sService;
    }

    /** The UI process refreshes ads and cards on a cloud update. */
    public static boolean isUnityAdsEnabled() {
        return sFull;
    }

    /** Reports (infoc) are sent from the service process. */
    public static boolean isCdEnabled() {
        return sService;
    }

    public static boolean isCdFragmentEnabled() {
        return sFull;
    }
}
