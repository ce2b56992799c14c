/*
 * Fills a new ReportInfo on every call from the package manager and Build.
 */
package com.ixvotec.kinfoc.report;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Builds the client facts from the package and the device.
 */
public class ReportInfoProvider {

    public static ReportInfo getReportInfo(Context context) {
        ReportInfo info = new ReportInfo();
        info.clientName = context.getPackageName();
        try {
            info.clientVersion = context.getPackageManager().getPackageInfo(info.clientName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, version 0 is reported instead of failing.
            info.clientVersion = 0;
        }
        // Release R on model M gives "Android R; M".
        info.clientDetail = "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL;
        return info;
    }
}
