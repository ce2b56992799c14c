package com.ixvotec.receiver;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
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

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class InstallReceiversTest {
    private Application app;

    @Before
    public void setUp() {
        NativeRecorder.clear();
        app = RuntimeEnvironment.getApplication();
    }

    /** What the system sends once a package is installed. */
    private void installed(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installingACardsPackageShowsTheRewardToast() {
        CardConfigStore.setString("card_install:", "[{\"card_id\":1,\"pkg\":\"com.example.other\",\"scene_type\":2,\"reward_counts\":9},"
                + "{\"card_id\":2,\"pkg\":\"com.example.partner\",\"scene_type\":1,\"reward_counts\":30}]");
        installed("com.example.partner");

        TextView amount = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_bottomtextview);
        assertTrue(amount.getText().toString(), amount.getText().toString().contains("30"));
    }

    @Test
    public void installTellsNativeOnceTheGameIsBack() {
        installed("com.example.partner");
        PendingTaskQueue.flushPending();
        Cocos2dxHelper.runGLQueue();
        assertTrue(NativeRecorder.calls().toString(), NativeRecorder.calls().contains("appInstallNotify(com.example.partner)"));
    }
}
