/*
 * Sends one tab-show record with the action, status, time, a remapped network type and fixed
 * constant columns to native reporting; any exception is swallowed.
 */
package com.ixvotec.report;

import android.text.format.DateFormat;
import android.util.Log;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetworkUtil;
import com.ixvotec.util.report.ReportBase;

import java.util.Date;

public class TabShowReporter extends ReportBase {
    public TabShowReporter() {
        super("whitetilejapan_tabshow_2");
    }

    /**
     * The "action2" column is always 0; action goes to the "action" column.
     */
    public void reportTabShow(int action, int status) {
        try {
            int netType = NetworkUtil.getNetworkType(GameApp.appContext);
            // 0 becomes 6, 4 and 5 swap, and other codes pass through unchanged.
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
            // Android's DateFormat.format returns a CharSequence, so it is converted to a String
            // here.
            putString("player_time", DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date())
                    .toString());
            putInt("network", netType);
            // area1, music_id2 and cover_id are fixed values that every record sends.
            putInt("area1", 3118);
            putInt("action", action);
            putInt("music_id2", 99);
            putInt("status", status);
            putInt("action2", 0);
            putInt("cover_id", 0);
            // Logs the action under the table name as the tag before sending.
            Log.d("whitetilejapan_tabshow_2", action + "");
            NativeUtil.reportData(getTableName(), getData(), true);
        } catch (Exception e) {

        }
    }
}
