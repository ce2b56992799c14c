/*
 * Static front over device and app checks: network and install queries pass straight to
 * NetworkUtil, PayUtil and ActivityUtil, and launchApp starts another app's launcher activity.
 */
package com.ixvotec.util;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.pay.PayUtil;

public class AppUtil {
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        // isAppInstalled and isPackageInstalled give the same answer for the same package, since
        // both go through PayUtil.isApplicationExsit.
        return PayUtil.isApplicationExsit(context, pkg);
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        return PayUtil.isApplicationExsit(context, pkg);
    }

    public static boolean isGmsAvailable(Context context) {
        // Any result other than ConnectionResult.SUCCESS counts as unavailable, including services
        // that are missing, disabled or need an update.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public static String getVersionName(Context context, String pkg) {
        return ActivityUtil.getAppVersion(context, pkg);
    }

    /** Does nothing when the package has no launcher activity. */
    public static void launchApp(Context context, String pkg) {
        // The intent is also null when the package is not installed, and the check below covers
        // that case too.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null) {
            ActivityUtil.startActivity(context, intent);
        }
    }
}
