/*
 * Reacts to package broadcasts whose data URI names a package. Every such broadcast queues a
 * native install notification that runs once the app is resumed. A package-added broadcast also
 * posts a message to a main-looper handler. The handler re-checks installed cards only when no
 * game is running, the main activity exists and is resumed, and the UI is the main or result
 * screen, so these UI checks run on the main thread.
 */
package com.ixvotec.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ixvotec.card.CardManager;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.ui.UiStateManager;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PendingTaskQueue;

public class InstallMonitorReceiver extends BroadcastReceiver
{
    private static int installMessageWhat;
    private Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(android.os.Message msg)
        {
            if (msg.what != installMessageWhat)
                return;


            if (UiStateManager.getInstance().isInGame())
                return;

            AppActivity mainActivity = (AppActivity)AppActivity.getActivityRef();
            if (mainActivity == null)
                return;

            if (!mainActivity.mResume)
                return;

            if (UiStateManager.getInstance().isMainUi() || UiStateManager.getInstance().isResultUi())
            {
                CardManager.getInstance().checkInstalled();
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent == null)
            return;

        Uri uri = intent.getData();
        if (uri == null)
            return;

        // For a URI such as package:com.example.app the scheme-specific part is com.example.app;
        // an empty part ends handling with no notification and no message.
        final String packageName = uri.getSchemeSpecificPart();
        if (TextUtils.isEmpty(packageName))
            return;
        // This runs for added and other package actions alike; only the card check below is
        // limited to additions.
        PendingTaskQueue.runWhenResumed(new PendingTaskQueue.PendingTask()
        {
            @Override
            public void run()
            {
                NativeUtil.appInstallNotify(packageName);
            }
        });

        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()))
        {
            Message msg = handler.obtainMessage(installMessageWhat);
            msg.obj = packageName;
            handler.sendMessage(msg);
        }
    }
}
