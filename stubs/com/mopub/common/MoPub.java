// Stand-in for the MoPub SDK (ad service; not rebuilt): initialises its mediated networks and loads custom events by class name.
package com.mopub.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.mobileads.MoPubErrorCode;

import java.lang.ref.WeakReference;

public class MoPub {
    private static WeakReference<Activity> activityRef = new WeakReference<>(null);

    /**
     * Each listed network whose adapter configuration class is present is created by name and
     * initialised with its configuration; then the listener hears that initialisation finished.
     */
    public static void initializeSdk(final Context context, final SdkConfiguration config, final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (String name : config.networks) {
                    try {
                        BaseAdapterConfiguration network = (BaseAdapterConfiguration) Class.forName(name).newInstance();
                        network.initializeNetwork(context, config.configurations.get(name), new OnNetworkInitializationFinishedListener() {
                            @Override
                            public void onNetworkInitializationFinished(Class<? extends AdapterConfiguration> clazz, MoPubErrorCode code) {
                            }
                        });
                    } catch (ReflectiveOperationException e) {
                        // the network's adapter is not in the app
                    }
                }
                listener.onInitializationFinished();
            }
        });
    }

    public static Activity getActivity() {
        return activityRef.get();
    }

    public static void onCreate(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Start, pause and stop do nothing in this stub, unlike MoPub, which passes them on to the
     * registered lifecycle listeners.
     */
    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }
}
