// Stand-in for the MoPub SDK (ad service; not rebuilt): initialises its mediated networks and loads custom events by class name.
package com.mopub.common;

import android.content.Context;

import java.util.Map;

public abstract class BaseAdapterConfiguration implements AdapterConfiguration {
    public abstract String getAdapterVersion();

    public abstract String getBiddingToken(Context context);

    public abstract String getMoPubNetworkName();

    public abstract String getNetworkSdkVersion();

    public abstract void initializeNetwork(Context context, Map<String, String> configuration, OnNetworkInitializationFinishedListener listener);

    /**
     * Empty here; the real method stores the parameters for the next initialization.
     */
    public void setCachedInitializationParameters(Context context, Map<String, String> parameters) {
    }
}
