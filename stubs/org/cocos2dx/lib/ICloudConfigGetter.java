// Stand-in for the cocos2d-x engine's Java side (the engine and the game are native code, not here).
package org.cocos2dx.lib;

/** What the engine reads cloud config through; the application hands one to Cocos2dxHelper. */
public interface ICloudConfigGetter {
    String getData(int placementId, String defaultValue);

    String getStringValue(int placementId, String section, String key, String defaultValue);

    int getIntValue(int placementId, String section, String key, int defaultValue);

    long getLongValue(int placementId, String section, String key, long defaultValue);

    boolean getBooleanValue(int placementId, String section, String key, boolean defaultValue);

    double getDoubleValue(int placementId, String section, String key, double defaultValue);
}
