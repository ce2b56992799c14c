/*
 * Opens a URL through an ACTION_VIEW intent from any kind of context.
 */
package com.ixvotec.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BrowserUtil {

    /**
     * Opens the URL in the browser (or the app that handles it); nothing happens when none can.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-Activity context, such as the application context, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
