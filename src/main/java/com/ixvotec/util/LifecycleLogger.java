/*
 * Debug logging of lifecycle steps under the "lifecycle" tag, plus this app's version code.
 */
package com.ixvotec.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class LifecycleLogger {
    public static void log(String msg, Activity activity) {
        // Only the simple class name is logged, for example "onResume MainActivity".
        Log.d("lifecycle", msg + " " + activity.getClass().getSimpleName());
    }

    public static void logEvent(String event, Context context) {
        Log.d("lifecycle", event + " in " + context.getClass().getSimpleName());
    }

    public static int getVersionCode(Context context) {
        // Asks ActivityUtil about this app's own package.
        return ActivityUtil.getVersionCode(context, context.getPackageName());
    }
}
