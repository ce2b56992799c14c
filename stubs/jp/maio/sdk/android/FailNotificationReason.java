// Stand-in for the maio SDK (ad service; not rebuilt): reports its zones and plays a placeholder ad.
package jp.maio.sdk.android;

public enum FailNotificationReason {
    AD_STOCK_OUT
}
