// Stand-in for the Google Mobile Ads SDK (ad service; not rebuilt): loads and shows a placeholder ad.
package com.google.android.gms.ads.rewarded;

/**
 * Unlike the real interface, declares no getType or getAmount.
 */
public interface RewardItem {
}
