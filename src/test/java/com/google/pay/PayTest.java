/*
 * Drives purchases the way native code does, by calling NativeUtil.doAction with a command number,
 * and reads the results from the native calls NativeRecorder captures. A PlayBillingService object
 * is bound as the store's billing service and serves the listed SKUs. Each test starts from reset
 * PayUtil and SubsPayUtil singletons, a ready billing connection and an empty call record.
 * Background and main-thread work is advanced by settle, and await polls a condition through it.
 */
package com.google.pay;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.android.vending.billing.PlayBillingService;
import com.ixvotec.pay.PayAdapterGetter;
import com.ixvotec.testing.NativeRecorder;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.NativeUtil;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Purchases as native code drives them: NativeUtil.doAction(cmd, ...) against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class PayTest {
    /**
     * price_amount_micros is the price times one million: 990000 is $0.99 and 490000 is $0.49, so
     * ALBUM sorts before DIAMOND.
     */
    static final String DIAMOND = "{\"productId\":\"diamond_001\",\"price\":\"$0.99\",\"price_amount_micros\":990000,\"price_currency_code\":\"USD\"}";
    static final String ALBUM = "{\"productId\":\"album_001\",\"price\":\"$0.49\",\"price_amount_micros\":490000,\"price_currency_code\":\"USD\"}";
    /**
     * Only the subscription test adds this SKU, under "subs".
     */
    static final String MONTH = "{\"productId\":\"month_gp_001\",\"price\":\"$2.99\",\"price_amount_micros\":2990000,\"price_currency_code\":\"USD\"}";

    private PlayBillingService play;
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        // Clears the static "instance" fields by reflection, so no billing state carries over from
        // an earlier test.
        for (Class<?> c : new Class<?>[] {PayUtil.class, SubsPayUtil.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Installs a package named com.android.vending so the app finds the store present.
        shadowOf(app.getPackageManager()).installPackage(store);
        play = new PlayBillingService(app);
        play.addSku("inapp", DIAMOND);
        play.addSku("inapp", ALBUM);
        // Binding to that component then returns the play object as its service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), play);
        // setup takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // After command 1, setup waits until PayUtil reports getIpaIsOk.
        NativeUtil.doAction(1, "", "", "");
        await(() -> PayUtil.getInstance().getIpaIsOk());
        settle();
        // Cleared after settling, so each test records only the native calls it causes itself.
        NativeRecorder.clear();
    }

    /**
     * Tries at most 200 rounds of at least 10 ms each, then asserts, so a condition that never
     * turns true fails the test instead of hanging.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            settle();
        }
        assertTrue(done.getAsBoolean());
    }

    static void settle() throws InterruptedException {
        // The real sleep gives background threads time to run, while idleFor moves the main
        // looper's clock forward 10 ms and runs the tasks that are due.
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // Called every round so that work held in Cocos2dxHelper's GL queue runs before the next
        // check.
        Cocos2dxHelper.runGLQueue();
    }

    static boolean called(String prefix) {
        // Matches by prefix because the recorded calls include their arguments.
        return NativeRecorder.calls().stream().anyMatch(c -> c.startsWith(prefix));
    }

    @Test
    public void pricesReachNativeCheapestFirst() throws Exception {
        NativeUtil.doAction(0, "", "", "");
        await(() -> called("getPriceCallback("));
        // Expects the first native call to list the cheaper ALBUM before DIAMOND, whatever order
        // the SKUs were added in.
        assertEquals("getPriceCallback([" + ALBUM + ", " + DIAMOND + "])", NativeRecorder.calls().get(0));
    }

    @Test
    public void unpaidPurchaseGivesNativeFailure() throws Exception {
        NativeUtil.doAction(3, "diamond_001", "", "");
        await(() -> called("payCallback("));
        // The store is not marked paid here, so the purchase fails and payCallback(0) is the only
        // native call.
        assertEquals("[payCallback(0)]", NativeRecorder.calls().toString());
    }

    @Test
    public void priceRequestAfterTeardownSetsBillingUpAgain() throws Exception {
        // onDestory is spelt as the adapter declares it. It tears billing down so the next price
        // request must reconnect.
        PayAdapterGetter.getInstance().getAdapter().onDestory();
        NativeUtil.doAction(0, "", "", "");
        // The first request after teardown waits until PayUtil has a service again and reports
        // ready.
        await(() -> PayUtil.getInstance().getIba() != null && PayUtil.getInstance().getIpaIsOk());
        NativeUtil.doAction(0, "", "", "");
        await(() -> NativeRecorder.calls().size() == 2);
        // The request made during reconnection gets an empty getPriceCallback(), and the one made
        // afterwards gets the sorted prices.
        assertEquals("[getPriceCallback(), getPriceCallback([" + ALBUM + ", " + DIAMOND + "])]", NativeRecorder.calls().toString());
    }

    @Test
    public void subscriptionInfoGivesNativeTheStoresPlans() throws Exception {
        play.addSku("subs", MONTH);
        NativeUtil.doAction(6, "", "", "");
        await(() -> called("getSubscribeInfoCallback("));
        // Only the "subs" SKU appears in the result, not the in-app ones.
        assertEquals("[getSubscribeInfoCallback([" + MONTH + "])]", NativeRecorder.calls().toString());
    }

    @Test
    public void subscribeWithoutDataGivesNativeFailure() throws Exception {
        NativeUtil.doAction(7, "month_gp_001", "", "");
        await(() -> called("subscribePayCallback("));
        // Failure is reported as subscribePayCallback with three empty arguments.
        assertEquals("[subscribePayCallback(, , )]", NativeRecorder.calls().toString());
    }

    @Test
    public void screenPageSubscribeRunsOnItsOwnQuery() throws Exception {
        // Command 8 carries extra JSON in its last argument, yet it ends in the same empty
        // callback.
        NativeUtil.doAction(8, "month_gp_001", "", "{\"uuid\":\"u1\"}");
        await(() -> called("subscribePayCallback("));
        assertEquals("[subscribePayCallback(, , )]", NativeRecorder.calls().toString());
    }

    @Test
    public void paidPurchaseIsRefusedWhenItsSignatureCannotBeVerified() throws Exception {
        // This package has no licence key, so the store's signature check refuses the purchase.
        play.setPaid(true);
        // This store answer marks the purchase paid, so the purchase screen is requested.
        NativeUtil.doAction(3, "diamond_001", "", "");
        await(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        ShadowActivity.IntentSenderRequest screen = shadowOf(activity).getLastIntentSenderRequest();
        // The intent saved in the screen's pending intent serves as the store's reply.
        Intent answer = shadowOf(((RoboIntentSender) screen.intentSender).getPendingIntent()).getSavedIntent();
        // Delivering it as RESULT_OK sends the purchase data back into the activity.
        shadowOf(activity).callOnActivityResult(screen.requestCode, Activity.RESULT_OK, answer);
        String order = answer.getStringExtra("INAPP_PURCHASE_DATA");
        // The order JSON must arrive in a sendConsumeInfo call with 14 as its first argument.
        await(() -> called("sendConsumeInfo(14, " + order + ")"));
        assertTrue(called("payCallback(0)"));
        // The refused purchase reports failure and never sends its order info to native code.
        assertTrue(!called("sendOrderInfo("));
    }
}
