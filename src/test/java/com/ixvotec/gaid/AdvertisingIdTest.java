/*
 * Checks how the advertising-id lookup talks to Google Play services over a bound service.
 * serviceAnswersWith makes the services and store packages look installed and routes the id
 * service's bind intent to a given binder. Each test then idles the main looper in a loop, because
 * the lookup finishes on another thread. One test binds to an AdvertisingIdService binder and
 * expects an id in prefs. The other answers every transaction with a SecurityException and still
 * expects exactly one unbind.
 */
package com.ixvotec.gaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdService;
import com.ixvotec.testing.NativeRecorder;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class AdvertisingIdTest {

    /** Play services and the Play store are installed, and the advertising-id service binds to binder. */
    private static Application serviceAnswersWith(IBinder binder) {
        Application app = RuntimeEnvironment.getApplication();
        // Both package names are registered, so any installed-package check the lookup makes finds
        // them.
        for (String pkg : new String[]{"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // The shadow hands back this binder only for an intent equal in action and package to the
        // one the lookup binds with.
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", AdvertisingIdService.class.getName()), binder);
        return app;
    }

    @Test
    public void startFetchesTheAdvertisingIdFromTheService() throws Exception {
        serviceAnswersWith(new AdvertisingIdService().onBind(null));

        Robolectric.buildActivity(AppActivity.class).setup();
        // Polls up to 50 times, 50 ms apart (about 2.5 s), because the id is written from another
        // thread.
        for (int i = 0; i < 50 && TextUtils.isEmpty(PrefsUtil.getString("key_gaid")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // 36 characters of lowercase hex digits and hyphens: the length of a UUID in its usual
        // text form.
        assertTrue(PrefsUtil.getString("key_gaid").matches("[0-9a-f-]{36}"));
    }

    @Test
    public void aSecurityErrorFromTheServiceStillUnbindsIt() throws Exception {
        Application app = serviceAnswersWith(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Every call is answered with a written SecurityException, so the reading side
                // gets an exception instead of an id.
                reply.writeException(new SecurityException("not allowed"));
                return true;
            }
        });
        // Clears the static instance field so that getInstance builds a fresh helper rather than
        // reusing one left by the other test in this sandbox.
        Field instance = AdvertisingIdHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        AdvertisingIdHelper.getInstance().fetchAdvertisingId(app);
        // Waits until any connection has been unbound; the count of exactly 1 then shows the
        // failing call led to a single unbind.
        for (int i = 0; i < 50 && shadowOf(app).getUnboundServiceConnections().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
