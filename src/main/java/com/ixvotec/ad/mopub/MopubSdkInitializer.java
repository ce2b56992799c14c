/*
 * Starts the MoPub SDK at most once per initializer instance and runs callers' tasks after it is
 * ready. getInstance hands out a lazily created singleton; initialize builds the SDK configuration
 * with mediated network settings on the first call and queues each task, and the initialization
 * callback sets initialized and drains the queue in order. Calls made after that run their task at
 * once on the calling thread. reset clears both flags and the queue and drops the singleton, so
 * the next getInstance returns a fresh, uninitialized object.
 */
package com.ixvotec.ad.mopub;

import android.app.Activity;

import com.ixvotec.tiles2.R;
import com.ixvotec.util.Logger;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MopubSdkInitializer {
    private static MopubSdkInitializer instance;

    /**
     * Guards adding to and draining the queue, because the SDK callback drains it without holding
     * this object's monitor.
     */
    private Object initLock = new Object();

    private boolean initialized = false;

    /**
     * True from the first initialize call until reset; it stops later calls from starting the SDK
     * again while the first start is still running.
     */
    private boolean initializing = false;

    private Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();

    /**
     * synchronized so that two threads can't each create their own instance.
     */
    public static synchronized MopubSdkInitializer getInstance() {
        if (null == instance) {
            instance = new MopubSdkInitializer();
        }
        return instance;
    }

    private MopubSdkInitializer() {
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Only the first call made while neither initialized nor initializing configures and starts
     * the SDK. Before initialization has finished, the task is queued; after it, it runs at once.
     */
    public synchronized void initialize(Activity activity, Runnable pendingTask) {
        // Example: adapters A and B call initialize before the SDK finishes; A's call builds the
        // configuration and starts the SDK, B's sees initializing and skips that, and both tasks
        // wait in the queue until onInitializationFinished runs A, then B.
        if (!initialized && !initializing) {
            initializing = true;

            SdkConfiguration.Builder configBuilder = new SdkConfiguration.Builder("YOUR_MOPUB_VIDEO_AD_UNIT_ID")
                    .withAdditionalNetwork("com.mopub.mobileads.MaioAdapterConfiguration")
                    .withAdditionalNetwork("com.mopub.mobileads.TiktokAudienceAdAdapterConfiguration")
                    .withAdditionalNetwork("com.mopub.mobileads.FiveAdapterConfiguration")
                    .withAdditionalNetwork("com.mopub.mobileads.MintegralAdapterConfiguration")
            ;

            // combine AppLovin configurations
            Map<String, String> config = new HashMap<>();
            config.put("sdk_key", "YOUR_APPLOVIN_SDK_KEY");
            configBuilder.withMediatedNetworkConfiguration("com.mopub.mobileads.AppLovinAdapterConfiguration", config);

            // combine AdMob configurations
            config = new HashMap<>();
            // Reads the AdMob app id from string resources, so the activity passed in must not be
            // null on the first call.
            config.put("appid", activity.getString(R.string.admob_app_id));
            configBuilder.withMediatedNetworkConfiguration("com.mopub.mobileads.GooglePlayServicesAdapterConfiguration", config);

            //combine Maio configurations
            config = new HashMap<>();
            config.put("mediaId", "YOUR_MAIO_MEDIA_ID");
            config.put("zoneId","YOUR_MAIO_ZONE_ID");
            configBuilder.withMediatedNetworkConfiguration("com.mopub.mobileads.MaioAdapterConfiguration", config);

            //combine Tiktok configurations
            config = new HashMap<>();
            config.put("appId", "YOUR_TIKTOK_APP_ID");
            configBuilder.withMediatedNetworkConfiguration("com.mopub.mobileads.TiktokAudienceAdAdapterConfiguration", config);

            //combine Mintegral configurations
            config = new HashMap<>();
            config.put("appKey","YOUR_MINTEGRAL_APP_KEY");
            config.put("appId","YOUR_MINTEGRAL_APP_ID");
            configBuilder.withMediatedNetworkConfiguration("com.mopub.mobileads.MintegralAdapterConfiguration", config);

            Map<String, String> fiveConfig = new HashMap<>();
            fiveConfig.put("FIVE_APP_ID", "YOUR_FIVE_APP_ID");
            configBuilder.withMediatedNetworkConfiguration("com.mopub.mobileads.FiveAdapterConfiguration", fiveConfig);

            // The listener from createInitListener is what sets initialized and runs the queued
            // tasks.
            MoPub.initializeSdk(activity, configBuilder.build(), createInitListener());
        }

        if (initialized) {
            pendingTask.run();
            return;
        }
        synchronized (initLock) {
            pendingTasks.add(pendingTask);
        }
    }

    private SdkInitializationListener createInitListener() {
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                // initialized is set before draining, so initialize calls made from now on run
                // their task directly instead of queueing it.
                initialized = true;
                synchronized (initLock) {
                    try {
                        // Tasks run one by one under initLock; if one throws, the loop stops and
                        // the remaining tasks stay queued.
                        while (pendingTasks.peek() != null) {
                            Logger.log("#Ad#MopubAdsInit", "MoPub.onInitializationFinished");
                            Runnable task = pendingTasks.poll();
                            task.run();
                        }
                    } catch (Exception e) {
                        Logger.logError("#Ad#MopubAdsInit", "MoPub.initializeSdk", e);
                    }
                }
            }
        };
    }

    public void reset() {
        // Checks the static instance but clears this object's fields; the queue is emptied without
        // running its tasks.
        if (null != instance) {
            initializing = false;
            initialized = false;
            synchronized (initLock) {
                while (pendingTasks.peek() != null) {
                    pendingTasks.poll();
                }
            }
            instance = null;
        }
    }
}
