package com.ixvotec.report;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetworkUtil;
import com.ixvotec.util.report.ReportBase;

/**
 * 频道上报
 */
public class ChannelReporter extends ReportBase {
    public ChannelReporter() {
        super("whitetilejapan_reportchannel");
    }

    /**
     * channel must be a decimal integer string. Otherwise parseInt throws, the catch swallows it,
     * nothing is reported and false is returned; true means the record reached native code.
     */
    public boolean reportChannel(String channel, int result) {
        try {
            putInt("channelid", 0);
            putInt("channelid2", Integer.parseInt(channel));
            putInt("action", result);
            putLong("uptime", System.currentTimeMillis() / 1000);
            // Sends the raw network code, unlike the remapped value the other reporters send.
            putInt("network", NetworkUtil.getNetworkType(GameApp.appContext));
            return NativeUtil.reportData(getTableName(), getData(), true);
        } catch (Exception e) {
            return false;
        }
    }
}
