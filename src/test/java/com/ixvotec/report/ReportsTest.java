/*
 * Checks the reporting paths that end in native record calls or AppsFlyer events: channel reports
 * from the report service and from an install referrer, install and card reports, tab-show and
 * ad-failure records, and attribution events. Records sent in the background are awaited with
 * sent, which polls the native recorder for a reportData1 call of one table. AppsFlyer events are
 * found in Robolectric's log by tracked. setUp clears both static logs and sets the Cocos2dxHelper
 * flag that tearDown clears again.
 */
package com.ixvotec.report;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixvotec.common.ChannelReportState;
import com.ixvotec.testing.NativeRecorder;
import com.ixvotec.tile2.ui.ReportService;
import com.ixvotec.util.NativeUtil;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class ReportsTest {
    private Application app;

    @Before
    public void setUp() {
        NativeRecorder.clear();
        ShadowLog.clear();
        app = RuntimeEnvironment.getApplication();
        // The flag is static, so tearDown resets it to keep it from carrying into other test
        // classes sharing the JVM.
        Cocos2dxHelper.sInited = true;
    }

    @After
    public void tearDown() {
        Cocos2dxHelper.sInited = false;
    }

    /** The record native code got for table, after waiting for a background report. */
    private static String sent(String table) throws InterruptedException {
        // Polls up to 200 times, 10 ms apart, so a record has about two seconds to arrive; when
        // none does, the empty result lets a caller assert that nothing was sent, at the cost of
        // the full wait.
        for (int i = 0; i < 200; i++) {
            for (String call : NativeRecorder.calls()) {
                if (call.startsWith("reportData1(" + table + ", ")) {
                    return call;
                }
            }
            Thread.sleep(10);
        }
        return "";
    }

    private static boolean tracked(String event, String... values) {
        // The space after the event name keeps one event from matching a longer name with the same
        // prefix, and each value may appear anywhere in the message, in any order.
        return ShadowLog.getLogsForTag("AppsFlyerLib").stream().anyMatch(l -> l.msg.startsWith("trackEvent " + event + " ")
                && java.util.Arrays.stream(values).allMatch(l.msg::contains));
    }

    @Test
    public void channelReportRetriesUntilSent() throws Exception {
        Intent start = new Intent(app, ReportService.class).putExtra("report_channel", true);
        ChannelReportState.setChannelId("not-a-number");
        // Each build makes a fresh service instance, so whether a retry happens depends on
        // ChannelReportState, not on anything the service holds.
        Robolectric.buildService(ReportService.class, start).create().startCommand(0, 1);
        assertFalse(ChannelReportState.isChannelReported());
        assertEquals("", sent("whitetilejapan_reportchannel"));

        ChannelReportState.setChannelId("321");
        Robolectric.buildService(ReportService.class, start).create().startCommand(0, 2);
        // With a numeric id the record carries it as channelid2 with channelid=0 and action=1, and
        // the state then reads as reported.
        assertTrue(sent("whitetilejapan_reportchannel").contains("channelid=0&channelid2=321&action=1&uptime="));
        assertTrue(ChannelReportState.isChannelReported());
    }

    @Test
    public void installReferrerReportsTheChannel() throws Exception {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=5678&pid=fb&af_sub1=x"));
        shadowOf(Looper.getMainLooper()).idle();

        // The indexes rely on setUp clearing the recorder: the first call is the action=3 record,
        // and the second is the action=2 record carrying the referrer's utm_source of 5678.
        assertTrue(NativeRecorder.calls().get(0).contains("channelid2=9999&action=3&"));
        assertTrue(NativeRecorder.calls().get(1).contains("channelid2=5678&action=2&"));
        assertEquals("5678", ChannelReportState.getChannel(app));
        assertTrue(ChannelReportState.isChannelReported());

        // A referrer that cannot be decoded (a lone percent sign) is passed over.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=99&pid=100%"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5678", ChannelReportState.getChannel(app));
    }

    @Test
    public void installReportTellsWhetherThePackageIsInstalled() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.partner";
        // Registering the package with the shadow package manager is what makes the record carry
        // install_states=1.
        shadowOf(app.getPackageManager()).installPackage(info);
        InstallReporter.report("com.example.partner");
        assertTrue(sent("whitetilejapan_neitui_installs").contains("&install_states=1&pkgname=com.example.partner"));
    }

    @Test
    public void cardReportIsSentInTheBackground() throws Exception {
        MofangReporter.report(2, 17, "com.example.partner", 5);
        // The arguments land in order as section=2, card_id=17, pkgname and err_code=5.
        assertTrue(sent("whitetilejapan_neitui_mofang").contains("&section=2&card_id=17&pkgname=com.example.partner&err_code=5&err_info="));
    }

    @Test
    public void tabShowAndAdFailureRecords() throws Exception {
        new TabShowReporter().reportTabShow(12, 1);
        assertTrue(sent("whitetilejapan_tabshow_2").contains("&area1=3118&action=12&music_id2=99&status=1&action2=0&cover_id=0"));
        new AdFailureReporter().report(2, 40000, "no fill");
        // The space in the ad info is percent-encoded as %20 in the record.
        assertTrue(sent("whitetilejapan_ad_failure").endsWith("&ad_type=2&ad_code=-25536&ad_info=no%20fill, true)"));
    }

    @Test
    public void attributionEventsReachAppsFlyer() {
        NativeUtil.costDiamond(5);
        assertTrue(tracked("af_consume_item", "af_item_type=af_item_diamond", "af_item_count=5"));

        // The value is set, fetched with zero cache expiry and activated, in that order, so
        // reportVideoPlayed reads startup_state as 1.
        FirebaseRemoteConfig.getInstance().setRemoteValue("startup_state", "1");
        FirebaseRemoteConfig.getInstance().fetch(0);
        FirebaseRemoteConfig.getInstance().activateFetched();
        AppsFlyerReporter.reportVideoPlayed(app);
        assertTrue(tracked("video_music", "af_content_type=play_video"));

        // 1990000 micros is 1.99 in the currency unit, and the lowercase productId is expected to
        // supply the price for the purchase reported as GEM_PACK.
        AppsFlyerReporter.parseProductInfos("[{\"productId\":\"gem_pack\",\"price_amount_micros\":1990000,\"price_currency_code\":\"USD\"}]");
        AppsFlyerReporter.reportInnerPurchase(app, "GEM_PACK");
        assertTrue(tracked("af_purchase", "af_revenue=1.99", "af_currency=USD", "af_content_id=GEM_PACK"));
    }

    @Test
    public void nativeCustomEventReachesAppsFlyerWithItsValues() {
        // The JSON object's fields are expected to appear as key=value pairs in the logged event.
        NativeUtil.appsflyerReportCustomerEvent("af_level_achieved", "{\"af_level\":5,\"af_score\":900}");
        assertTrue(tracked("af_level_achieved", "af_level=5", "af_score=900"));
    }
}
