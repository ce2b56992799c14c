// Stand-in for the MoPub SDK (ad service; not rebuilt): initialises its mediated networks and loads custom events by class name.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    INTERNAL_ERROR, NETWORK_NO_FILL, MISSING_AD_UNIT_ID, NO_CONNECTION, UNSPECIFIED,
    ADAPTER_INITIALIZATION_SUCCESS, ADAPTER_CONFIGURATION_ERROR;

    public int getIntCode() {
        return ordinal();
    }
}
