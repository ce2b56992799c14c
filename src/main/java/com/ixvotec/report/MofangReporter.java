/*
 * Sends a record with a section, card ID, package, error code and error text, plus the time and a
 * remapped network type, to native reporting. The send runs as a task on the ThreadUtil executor.
 * Any exception or Error inside the send is swallowed.
 */
package com.ixvotec.report;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetworkUtil;
import com.ixvotec.util.report.ReportBase;
import com.ixvotec.util.thread.ThreadUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 上报普通魔方状态
 */
public class MofangReporter extends ReportBase {
    /**
     * Each task builds its own reporter, so this non-thread-safe formatter is never shared between
     * threads.
     */
    private DateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public MofangReporter() {
        super("whitetilejapan_neitui_mofang");
    }

    private void sendReport(byte section, int card_id, String pkg,
                            byte err_code, String err_info) {
        try {
            int netType = NetworkUtil.getNetworkType(GameApp.appContext);
            // Same remapping as the other reporters: 0 becomes 6, 4 and 5 swap, and other values
            // stay the same.
            switch (netType) {
                case 0:
                    netType = 6;
                    break;
                case 1:
                    netType = 1;
                    break;
                case 2:
                    netType = 2;
                    break;
                case 3:
                    netType = 3;
                    break;
                case 4:
                    netType = 5;
                    break;
                case 5:
                    netType = 4;
                    break;
            }

            putLong("uptime", System.currentTimeMillis() / 1000);
            putString("player_time", dateformat.format(new Date()));
            putInt("network", netType);
            putByte("section", section);
            putInt("card_id", card_id);
            putString("pkgname", pkg);
            putByte("err_code", err_code);
            putString("err_info", err_info);
            NativeUtil.reportData(getTableName(), getData(), true);
        } catch (Exception | Error e) {
        }
    }


    /**
     * section and err_code are narrowed to byte in the task, so 300 becomes 44 and 200 becomes
     * -56.
     */
    public static void reportAsync(final int section, final int card_id, final String pkg,
                                   final int err_code, final String err_info) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                MofangReporter reporter = new MofangReporter();
                reporter.sendReport((byte) section, card_id, pkg, (byte) err_code, err_info);
            }
        });

    }


    public static void report(int section, int card_id, String pkg, int err_code) {
        // Sends an empty error text.
        reportAsync(section, card_id, pkg, err_code, "");
    }


}
