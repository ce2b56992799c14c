/*
 * Builds one ad-failure record and hands it to native reporting; any exception is printed and
 * dropped.
 */
package com.ixvotec.report;

import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.report.ReportBase;

public class AdFailureReporter extends ReportBase {
    public AdFailureReporter() {
        super("whitetilejapan_ad_failure");
    }

    public void report(int adType, int code, String info) {
        try {
            putLong("uptime2", System.currentTimeMillis() / 1000);
            // Casting to short keeps the low 16 bits, so 70000 becomes 4464.
            putShort("ad_type", (short) adType);
            putShort("ad_code", (short) code);
            putString("ad_info", info);

            NativeUtil.reportData(getTableName(), getData(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
