/*
 * Records whether a package is installed, together with the time and a remapped network type, and
 * sends the record to native reporting on the caller's thread. Failures are swallowed silently.
 */
package com.ixvotec.report;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.ActivityUtil;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetworkUtil;
import com.ixvotec.util.report.ReportBase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 上报安装成功情况
 */
public class InstallReporter extends ReportBase {
    /**
     * Each report call creates a new reporter, so this formatter is never shared between calls.
     */
    private DateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public InstallReporter() {
        super("whitetilejapan_neitui_installs");
    }

    private void reportInstall(String pkg) {
        try {
            boolean installed = ActivityUtil.isAppInstalled(pkg);
            // The state is 1 when the package is installed and 2 when it is not.
            int install_state = 1;
            if (installed) {
                install_state = 1;
            } else {
                install_state = 2;
            }

            int netType = NetworkUtil.getNetworkType(GameApp.appContext);
            // NetworkUtil codes are remapped: 0 becomes 6, 4 and 5 swap, 1 to 3 stay the same, and
            // unlisted values pass through unchanged.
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
            putByte("install_states", (byte) install_state);
            putString("pkgname", pkg);
            NativeUtil.reportData(getTableName(), getData(), true);
        } catch (Exception e) {
        }
    }

    public static void report(String pkg) {
        InstallReporter reporter = new InstallReporter();
        reporter.reportInstall(pkg);
    }
}
