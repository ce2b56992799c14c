/*
 * Static helpers that wrap framework calls so failures come back as logs, false, 0 or "" instead
 * of exceptions. It also answers permission, Play services, locale, install and version queries.
 * Several methods read GameApp.appContext, so it must be set before they are used. Several pairs
 * are aliases whose second name only forwards to the first.
 */
package com.ixvotec.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.pay.PayUtil;
import com.ixvotec.kinfoc.report.InfocDeviceInfo;
import com.ixvotec.tile2.GameApp;

import java.util.Locale;

/**
 * Starting activities and services, package facts, locale and screen units.
 */
public class ActivityUtil {
    private static final String TAG = "ActivityUtil";

    /** A start refused by the system (e.g. from the background) is logged, not thrown. */
    public static void startService(Context context, Intent intent) {
        try {
            // Any exception is caught, so a caller cannot tell whether the service started.
            context.startService(intent);
        } catch (Exception e) {
            Log.e(TAG, "startService " + intent, e);
        }
    }

    /** Outside an activity the intent gets FLAG_ACTIVITY_NEW_TASK. Returns false if nothing handles it. */
    public static boolean startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context needs a new task. The flag is added
            // to the caller's own intent object.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "startActivity " + intent, e);
            return false;
        }
    }

    /**
     * Drops the boolean result of startActivity.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        startActivity(context, intent);
    }

    /**
     * The result arrives later in the activity's onActivityResult under requestCode; false means
     * the start failed at once.
     */
    public static boolean startForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "startActivityForResult " + intent, e);
            return false;
        }
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        startForResult(activity, intent, requestCode);
    }

    public static boolean hasPermission(String permission) {
        // Uses GameApp.appContext rather than a passed-in context.
        return ContextCompat.checkSelfPermission(GameApp.appContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        // The answer arrives asynchronously in the activity's permission result callback under
        // requestCode.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /** With showDialog, a resolvable failure shows Play services' own error dialog. */
    public static boolean isGooglePlayServicesAvailable(Activity activity, boolean showDialog) {
        // Returns true only for ConnectionResult.SUCCESS. The dialog is shown with request code 0,
        // and the result is still returned at once.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        if (code != ConnectionResult.SUCCESS && showDialog) {
            GooglePlayServicesUtil.getErrorDialog(code, activity, 0).show();
        }
        return code == ConnectionResult.SUCCESS;
    }

    public static void setLanguage(Context context, String language, String country) {
        Locale locale = new Locale(language, country);
        // Changes the process-wide default locale as well as this context's resources, so later
        // string lookups through these resources use it; for example, ("pt", "BR") gives a pt-BR
        // locale.
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        // The configuration object from getConfiguration is changed in place before it is applied.
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public static void applyLanguage(Context context, String language, String country) {
        setLanguage(context, language, country);
    }

    /** The installer's package name, "" when unknown. */
    public static String getInstallSource(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? "" : installer;
    }

    public static boolean isInstalled(String pkg) {
        return PayUtil.isApplicationExsit(GameApp.appContext, pkg);
    }

    public static boolean isAppInstalled(String pkg) {
        return isInstalled(pkg);
    }

    /** The store page of this app, in the store app or else in a browser. */
    public static void openRating(Context context) {
        String pkg = context.getPackageName();
        // The store scheme is tried first. Only if no app accepts it does the web page open, and a
        // failure there is only logged.
        if (!startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)))) {
            startActivity(context, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    /** Ids to stand in for a missing user id, most stable first. */
    public static String[] getFallbackIds() {
        // A one-element array holding the Android id that DeviceIdUtil gives for the application
        // context.
        return new String[]{DeviceIdUtil.getAndroidId(GameApp.appContext)};
    }

    public static String getDeviceId(Context context) {
        return DeviceIdUtil.getAndroidId(context);
    }

    public static String getUserId(Context context) {
        return InfocDeviceInfo.getUserId(context);
    }

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.625 gives 26.25, so 26.
        return Math.round(dp * GameApp.appContext.getResources().getDisplayMetrics().density);
    }

    /** 0 when the package is not installed. */
    public static int getVersionCode(Context context, String pkg) {
        try {
            // The versionCode of the named package, which need not be this app.
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** "" when the package is not installed. */
    public static String getAppVersion(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
