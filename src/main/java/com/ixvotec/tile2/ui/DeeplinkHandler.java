/*
 * Only logs the data URI of an intent that opened an activity; it never changes the intent or the
 * activity.
 */
package com.ixvotec.tile2.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Deep links that open the game: the launch intent's data URI is handed on here.
 */
public class DeeplinkHandler {
    private static final String TAG = "DeeplinkHandler";

    public static class Dispatcher {
        /**
         * Logs the link's host and path; the game reads the story ids from the URI itself.
         */
        public static void handle(Activity activity, Intent intent) {
            // Intents without data, such as a plain launcher start, log nothing. Host and path are
            // joined without a separator.
            Uri uri = intent.getData();
            if (uri != null) {
                Log.i(TAG, activity.getClass().getSimpleName() + " opened by " + uri.getHost() + uri.getPath());
            }
        }
    }
}
