/*
 * Defines the cloud-config lookups in terms of a few abstract reads. create supplies the only
 * concrete store, FirebaseCloudConfig. fetch and refresh update the stored values, and every other
 * getter name is a plain alias that forwards to getValue, getValueList or one of the typed
 * getters.
 */
package jp.kingsoft.remoteconfig;

import com.ixvotec.cloud.FirebaseCloudConfig;

import java.util.List;

/**
 * The cloud-config store: values are read by function (channel), section and key. A concrete
 * store implements the abstract lookups; the other names the callers use read through them.
 */
public abstract class CloudConfig {

    /**
     * A new store object is built on each call.
     */
    public static CloudConfig create() {
        return new FirebaseCloudConfig();
    }

    /**
     * Reached through sync as well.
     */
    public abstract void refresh();

    /**
     * Reached through requestUpdate as well.
     */
    public abstract void fetch();

    public abstract String getValue(int channel, String key);

    public abstract List<String> getValueList(int channel, String key);

    /**
     * defValue is what a caller gets when the implementation has no value for the key.
     */
    public abstract String getString(int channel, String section, String key, String defValue);

    public abstract int getInt(int channel, String section, String key, int defValue);

    public abstract long getLong(int channel, String section, String key, long defValue);

    public abstract boolean getBoolean(int channel, String section, String key, boolean defValue);

    public abstract double getDouble(int channel, String section, String key, double defValue);

    /**
     * Does nothing beyond calling fetch.
     */
    public void requestUpdate() {
        fetch();
    }

    /**
     * Does nothing beyond calling refresh.
     */
    public void sync() {
        refresh();
    }

    /**
     * This two-key overload returns getValue and takes no default, unlike the four-argument
     * abstract getString.
     */
    public String getString(int channel, String key) {
        return getValue(channel, key);
    }

    /**
     * getStringValue, getSectionString and getData all return the same result as getValue.
     */
    public String getStringValue(int channel, String key) {
        return getValue(channel, key);
    }

    public String getSectionString(int channel, String key) {
        return getValue(channel, key);
    }

    public String getData(int channel, String key) {
        return getValue(channel, key);
    }

    /**
     * Both list names return getValueList unchanged.
     */
    public List<String> getStringList(int channel, String key) {
        return getValueList(channel, key);
    }

    public List<String> getSectionList(int channel, String key) {
        return getValueList(channel, key);
    }

    /**
     * The *Value names forward to the typed getters with the same arguments, defaults included.
     */
    public String getStringValue(int channel, String section, String key, String defValue) {
        return getString(channel, section, key, defValue);
    }

    public int getIntValue(int channel, String section, String key, int defValue) {
        return getInt(channel, section, key, defValue);
    }

    public long getLongValue(int channel, String section, String key, long defValue) {
        return getLong(channel, section, key, defValue);
    }

    public boolean getBooleanValue(int channel, String section, String key, boolean defValue) {
        return getBoolean(channel, section, key, defValue);
    }

    public double getDoubleValue(int channel, String section, String key, double defValue) {
        return getDouble(channel, section, key, defValue);
    }
}
