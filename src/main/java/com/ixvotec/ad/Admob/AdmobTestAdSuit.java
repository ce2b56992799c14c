package com.ixvotec.ad.Admob;

import android.app.Activity;

public class AdmobTestAdSuit {

    /**
     * Static, so one flag is shared across the whole process.
     */
    private static boolean isLoaded;

    public static void load(Activity activity) {
    }
}
