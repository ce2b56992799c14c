/*
 * Rewarded-video load reporting into table ad_video_stat. Each report call fills the fields and
 * sends them at once.
 */
package com.ixvotec.util.report.ad;

import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.report.ReportBase;

/**
 * Load statistics of rewarded videos, as AdStatReporter, plus the scene of the last video request.
 */
public class AdEventReporter extends ReportBase {
    public AdEventReporter() {
        super("ad_video_stat");
    }

    public void report(int action, int errorCode, int loadSource, int platform, int scene) {
        try {
            // "uptime" holds wall-clock seconds since the epoch. Reusing one instance replaces
            // each field's value, so the record always holds the latest call.
            putLong("uptime", System.currentTimeMillis() / 1000);
            putInt("action", action);
            putInt("error_code", errorCode);
            putInt("load_source", loadSource);
            putInt("platform", platform);
            putInt("scene", scene);
            NativeUtil.reportData(getTableName(), getData(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
