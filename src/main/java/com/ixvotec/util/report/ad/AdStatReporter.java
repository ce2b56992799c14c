/*
 * Ad load reporting into table ad_stat. report fills five fields and sends the record.
 */
package com.ixvotec.util.report.ad;

import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.report.ReportBase;

/**
 * Load statistics of an ad: action 1 requested, 2 loaded, 3 failed (with the network's
 * error code); load source 1 first load, 2 reload after a close; platform names the network.
 */
public class AdStatReporter extends ReportBase {
    public AdStatReporter() {
        super("ad_stat");
    }

    public void report(int action, int errorCode, int loadSource, int platform) {
        try {
            // Fields keep this order in the data: uptime, action, error_code, load_source,
            // platform. uptime is seconds since the epoch, and a failed first load sends action=3
            // and load_source=1.
            putLong("uptime", System.currentTimeMillis() / 1000);
            putInt("action", action);
            putInt("error_code", errorCode);
            putInt("load_source", loadSource);
            putInt("platform", platform);
            NativeUtil.reportData(getTableName(), getData(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
