/*
 * Drives the manifest's package-added receivers by hand and checks two outcomes: a card whose
 * package was installed shows a reward toast with that card's reward count, and native code is
 * told of the install. The installed helper registers the package with the shadow package manager
 * and calls every resolved receiver's onReceive directly with the broadcast. It then idles the
 * main looper so work the receivers posted runs before the assertions.
 */
package com.ixvotec.receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.ixvotec.testing.NativeRecorder;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.PendingTaskQueue;
import com.ixvotec.util.prefs.CardConfigStore;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class InstallReceiversTest {
    private Application app;

    @Before
    public void setUp() {
        // The recorder's call list is static, so clearing it keeps one test's native calls out of
        // the next.
        NativeRecorder.clear();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * What the system does once a package is installed: each receiver the manifest declares for
     * the broadcast gets it (Robolectric's own delivery ignores the filters' data scheme).
     */
    private void installed(String pkg) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
        // Exactly two receivers must match, so a manifest change that adds or drops one fails here
        // first.
        assertEquals(2, receivers.size());
        for (ResolveInfo receiver : receivers) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, added);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installingACardsPackageShowsTheRewardToast() throws Exception {
        // Only the second entry names the installed package, so the toast must show its
        // reward_counts of 30, not the other card's 9.
        CardConfigStore.setString("card_install:", "[{\"card_id\":1,\"pkg\":\"com.example.other\",\"scene_type\":2,\"reward_counts\":9},"
                + "{\"card_id\":2,\"pkg\":\"com.example.partner\",\"scene_type\":1,\"reward_counts\":30}]");
        installed("com.example.partner");

        TextView amount = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_bottomtextview);
        assertTrue(amount.getText().toString(), amount.getText().toString().contains("30"));
    }

    @Test
    public void installTellsNativeOnceTheGameIsBack() throws Exception {
        installed("com.example.partner");
        // Pending tasks are flushed and then the GL queue is run, in that order, before the
        // recorder is checked for the native call.
        PendingTaskQueue.flushPending();
        Cocos2dxHelper.runGLQueue();
        assertTrue(NativeRecorder.calls().toString(), NativeRecorder.calls().contains("appInstallNotify(com.example.partner)"));
    }
}
