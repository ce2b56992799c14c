// Stand-in for the Facebook SDK core (Facebook's service is not rebuilt): keeps the app context.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context sContext;

    public static synchronized void sdkInitialize(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * Gives null before sdkInitialize in this stub, where the SDK throws because it was not
     * initialized.
     */
    public static Context getApplicationContext() {
        return sContext;
    }
}
