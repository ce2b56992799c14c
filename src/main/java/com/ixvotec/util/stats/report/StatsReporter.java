/*
 * Feature statistics into table stats. report fills six fields and sends them at once.
 */
package com.ixvotec.util.stats.report;

import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.report.ReportBase;

/**
 * General feature statistics: a feature type, its sub id, the action taken (1 shown), a value
 * such as a config version, and a count.
 */
public class StatsReporter extends ReportBase {
    public StatsReporter() {
        super("stats");
    }

    public void report(byte type, byte subId, byte action, int value, int count) {
        try {
            putLong("uptime", System.currentTimeMillis() / 1000);
            // The byte arguments keep type, sub id and action within -128..127, and they are
            // written as decimal text.
            putByte("type", type);
            putByte("sub_id", subId);
            putByte("action", action);
            putInt("value", value);
            putInt("count", count);
            NativeUtil.reportData(getTableName(), getData(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
