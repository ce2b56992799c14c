// Stand-in for the AppLovin SDK (ad service; not rebuilt): loads and shows a placeholder ad.
package com.applovin.adview;

/**
 * Has no constants, unlike the SDK's enum.
 */
public enum AppLovinAdViewDisplayErrorCode {
}
