/*
 * Ad-show record in table ad_show, built on the report package's ReportBase of the same name.
 */
package com.ixvotec.util.report.ad;

import com.ixvotec.util.NativeUtil;

/**
 * One ad-show record: ads pending, action (3 shown, 4 video finished), ad id, clicks.
 */
public class ReportBase extends com.ixvotec.util.report.ReportBase {
    public ReportBase() {
        super("ad_show");
    }

    public void report(byte pending, byte action, short adId, byte clicked) {
        putByte("pending", pending);
        putByte("action", action);
        putShort("ad_id", adId);
        putByte("clicked", clicked);
        // Unlike the load reporters, this catches no exception, so send failures reach the caller.
        NativeUtil.reportData(getTableName(), getData(), true);
    }
}
