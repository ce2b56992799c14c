/*
 * Handles the install referrer broadcast. It reports a fixed channel as soon as a non-empty
 * referrer arrives, then parses the referrer's query-style pairs. The utm_source value is stored
 * and reported as the channel id, and three attribution fields are saved together.
 */
package com.ixvotec.tile2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixvotec.common.ChannelReportState;
import com.ixvotec.report.ChannelReporter;
import com.ixvotec.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class CMCampaignTrackingReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (!"com.android.vending.INSTALL_REFERRER".equals(action))
        {
            Logger.log("CMTrackingReceiver", "receive invalid action " + action);
            return;
        }

        String refer = intent.getStringExtra("referrer");
        if (TextUtils.isEmpty(refer))
            return;

        // This is sent before decoding, so it goes out even when the referrer later fails to
        // parse.
        new ChannelReporter().reportChannel(String.valueOf(9999), 3);

        try
        {
            // A malformed percent escape throws IllegalArgumentException, caught below, which
            // skips both channel and tracking storage.
            refer = URLDecoder.decode(refer, "GBK");
            String[] pairs = refer.split("&");
            if (pairs == null || pairs.length <= 0)
                return;
            HashMap<String, String> extras = new HashMap<>(pairs.length);
            for (String pair : pairs)
            {
                // Pairs without a value are dropped, and only the text between the first and
                // second '=' is kept: a=b=c stores a -> b.
                String[] p = pair.split("=");
                if (p.length > 1)
                {
                    extras.put(p[0], p[1]);
                }
            }
            String cId = extras.get("utm_source");
            if (!TextUtils.isEmpty(cId))
            {
                Logger.log("CMTrackingReceiver", "channel id is " + cId);
                ChannelReportState.setChannelId(cId);

                // The channel counts as reported only when this report returns true; the id has
                // already been saved either way.
                if (new ChannelReporter().reportChannel(cId, 2))
                    ChannelReportState.setChannelReported(true);
            }
            saveTrackingIds(extras);
        }
        catch (UnsupportedEncodingException | IllegalArgumentException e)
        {
            e.printStackTrace();
        }
    }

    private void saveTrackingIds(HashMap<String, String> extras)
    {
        // Missing keys concatenate as the text null: a referrer holding only pid=p1 saves
        // p1#null#null.
        String id = extras.get("pid") + "#" + extras.get("af_sub1") + "#" + extras.get("af_sub2");
        ChannelReportState.saveTrackingString(id);
    }
}
