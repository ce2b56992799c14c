/*
 * Plugs the Tiktok audience SDK into MoPub's adapter configuration, reporting a fixed adapter
 * version, a network SDK version derived from it, and a network name. Initialization runs under a
 * class-wide lock and sets a local flag only when an "appId" entry exists and the SDK init call
 * returns normally. The listener then gets a success or configuration-error result.
 */
package com.mopub.mobileads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvotec.ad.tiktok.TiktokSdkHelper;
import com.mopub.common.BaseAdapterConfiguration;
import com.mopub.common.OnNetworkInitializationFinishedListener;
import com.mopub.common.Preconditions;
import com.mopub.common.logging.MoPubLog;

import java.util.Map;

/**
 * Adapter configuration for the Tiktok audience network: initializes the SDK with the
 * "appId" entry of the configuration and reports the adapter and network versions.
 */

public class TiktokAudienceAdAdapterConfiguration extends BaseAdapterConfiguration {

    @NonNull
    @Override
    public String getAdapterVersion() {
        return "2.0.0.0";
    }

    @Nullable
    @Override
    public String getBiddingToken(@NonNull Context context) {
        // No bidding token is offered, so this network has none to pass to bidding.
        return null;
    }

    @NonNull
    @Override
    public String getMoPubNetworkName() {
        return "tiktok_audience_network";
    }

    @NonNull
    @Override
    public String getNetworkSdkVersion() {
        String version = getAdapterVersion();
        // The network SDK version is the adapter version without its last component
        return !TextUtils.isEmpty(version)
                ? version.substring(0, version.lastIndexOf('.'))
                : "";
    }

    @SuppressLint("LongLogTag")
    @Override
    public void initializeNetwork(@NonNull Context context, @Nullable Map<String, String> configuration, @NonNull OnNetworkInitializationFinishedListener listener) {
        MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM,"TiktokAudienceAdAdapterConfiguration",
                "TiktokAudienceAdAdapterConfiguration#initializeNetwork....");

        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(listener);

        // Stays false for a missing "appId" or any exception, which both end as a configuration
        // error.
        boolean mTiktokInitializationSuccessful = false;

        // The class lock keeps concurrent calls from different instances from initializing the SDK
        // at the same time.
        synchronized (TiktokAudienceAdAdapterConfiguration.class) {
            try {

                // A null configuration throws here and is caught below, so it also reports a
                // configuration error.
                if (configuration.containsKey("appId")) {
                    TiktokSdkHelper.init(context, configuration.get("appId"));
                    mTiktokInitializationSuccessful = true;
                }

            } catch (Exception e) {
                MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM_WITH_THROWABLE,
                        "Initializing Tiktok has encountered an exception.",
                        e);
            }
        }

        // The listener is called outside the lock, after the outcome is fixed.
        if (mTiktokInitializationSuccessful) {
            listener.onNetworkInitializationFinished(TiktokAudienceAdAdapterConfiguration.class,
                    MoPubErrorCode.ADAPTER_INITIALIZATION_SUCCESS);
        } else {
            listener.onNetworkInitializationFinished(TiktokAudienceAdAdapterConfiguration.class,
                    MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }


    }
}
