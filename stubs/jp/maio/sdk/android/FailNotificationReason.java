// Stand-in for the maio SDK (ad service; not rebuilt): reports its zones and plays a placeholder ad.
package jp.maio.sdk.android;

public enum FailNotificationReason {
    RESPONSE, NETWORK_NOT_READY, NETWORK, UNKNOWN, AD_STOCK_OUT, VIDEO
}
