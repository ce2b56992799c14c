/*
 * Reacts to the two cloud-config update broadcasts by copying selected remote values into
 * preferences and starting dependent work. The single receiver registers itself with the Context
 * given to the first getInstance call, and later contexts are ignored. On each broadcast, the
 * cloud-gated steps store the later-load flag and the first ad interception and ad-new entries,
 * then notify native code. The UnityAds-gated steps store the force-cache count, reload cards and
 * queue a native cloud-update notice through PendingTaskQueue.
 */
package com.ixvotec.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixvotec.card.CardManager;
import com.ixvotec.config.ConfigFlags;
import com.ixvotec.image.MessageImageCache;
import com.ixvotec.notification.NotificationHelper;
import com.ixvotec.util.LogUtil;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PendingTaskQueue;
import com.ixvotec.util.PrefsUtil;
import com.ixvotec.util.thread.ThreadUtil;

import java.util.List;

public class CloudUpdateReceiver extends BroadcastReceiver {
    private static CloudUpdateReceiver instance;

    public static CloudUpdateReceiver getInstance(Context context) {
        if(instance == null) {
            synchronized (CloudUpdateReceiver.class) {
                if(instance == null) {
                    instance = new CloudUpdateReceiver(context);
                }
            }
        }

        return instance;
    }

    private CloudUpdateReceiver(Context context) {
        // Both actions route to this receiver, so one update that sends both broadcasts runs
        // onReceive twice.
        IntentFilter filter = new IntentFilter("com.ixvotec.activesdk.cloud_cfg.update");
        filter.addAction("jp.kingsoft.firebase.remote_config.update");
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Flags are initialised from this context before isCloudEnabled or isUnityAdsEnabled is
        // read.
        ConfigFlags.init(context);
        if (ConfigFlags.isCloudEnabled()) {
            PrefsUtil.putBoolean("key_android_sdk_later_load", CloudConfigGetter.getInstance()
                    .getBoolean(2, "section_common", "cloud_android_sdk_later_load", false));

            List<String> adInterception = CloudConfigGetter.getInstance().getValueList(2, "section_ad_interception");
            // Only element 0 of the list is stored, and an empty list leaves the stored preference
            // as it was.
            if(adInterception.size() >= 1) {
                String interception = adInterception.get(0);
                LogUtil.info("ly", "AD_INTERCEPTION = " + interception);
                PrefsUtil.putString("key_ad_interception", interception);
            }

            List<String> adNew = CloudConfigGetter.getInstance().getValueList(2, "section_ad_new");
            if(adNew.size() >= 1) {
                String value = adNew.get(0);
                LogUtil.info("ly", "ad_new = " + value);
                PrefsUtil.putString("key_ad_new", value);
            }

            // 在cloudUpdateNotify之前通知云数据已变更
            NativeUtil.notifyCloudDataChanged();
        }

        // for ad setting
        int forceCacheNum = CloudConfigGetter.getInstance().getInt(2, "section_common",
                "cloud_key_unityads_force_cache_num", 0);
        // The count is read whatever the flag says, but it is stored only when UnityAds is
        // enabled, as 0 when the key is absent.
        if (ConfigFlags.isUnityAdsEnabled()) {
            PrefsUtil.putInt("key_unityads_force_cache_num", forceCacheNum);
        }

        // 通知栏及消息图片
        if (ConfigFlags.isCloudEnabled()) {
            // Notification display and message-image loading run inside the posted Runnable, not
            // in onReceive itself.
            ThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    NotificationHelper.checkAndShow(context);
                    MessageImageCache.loadMsgImages();
                }
            });
        }

        if (ConfigFlags.isUnityAdsEnabled()) {
            CardManager.getInstance().loadCardsAsync();
            PendingTaskQueue.runWhenResumed(new PendingTaskQueue.PendingTask() {
                @Override
                public void run() {
                    NativeUtil.cloudUpdateNotify();
                }
            });
        }
    }
}
