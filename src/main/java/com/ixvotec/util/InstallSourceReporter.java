/*
 * Builds one install_source record per call and hands it to the native side to send.
 */
package com.ixvotec.util;

import android.content.Context;

import com.ixvotec.util.report.ReportBase;

/**
 * Reports where the app was installed from, with the caller's tag.
 */
public class InstallSourceReporter {
    public static void report(Context context, String tag) {
        ReportBase report = new ReportBase("install_source");
        // Fields go out in this order, source first, as "source=...&tag=..." through
        // ReportBase.getData.
        report.putString("source", ActivityUtil.getInstallSource(context));
        report.putString("tag", tag);
        NativeUtil.reportData(report.getTableName(), report.getData(), true);
    }
}
