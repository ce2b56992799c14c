// Stand-in for the Facebook app-events SDK (Facebook's analytics service is not rebuilt): events
// are written to the log instead of being sent.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Application application) {
        Log.d(TAG, "activateApp " + application.getPackageName());
    }

    public static void setPushNotificationsRegistrationId(String registrationId) {
        Log.d(TAG, "push registration id " + registrationId);
    }

    /**
     * Writes to the debug log only, where the SDK queues the event and sends it to Facebook.
     */
    public void logEvent(String eventName, Bundle parameters) {
        Log.d(TAG, eventName + " " + parameters);
    }

    public void logPushNotificationOpen(Bundle payload, String action) {
        Log.d(TAG, "push opened " + action + " " + payload);
    }
}
