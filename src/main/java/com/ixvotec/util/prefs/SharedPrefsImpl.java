/*
 * PreferenceStorage backed by a private SharedPreferences file chosen by name. It also holds an
 * IPC handler that lets another process read or write a string in any such file, building a
 * throwaway SharedPrefsImpl for each request.
 */
package com.ixvotec.util.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixvotec.ipc.IpcHandler;
import com.ixvotec.util.PreferenceStorage;

/**
 * PreferenceStorage over one SharedPreferences file.
 */
public class SharedPrefsImpl implements PreferenceStorage {
    /**
     * Android returns the same SharedPreferences object for the same name within a process, so
     * instances that name one file see each other's writes.
     */
    private final SharedPreferences prefs;

    public SharedPrefsImpl(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public void putString(String key, String value) {
        // Each put applies its own editor, so the disk write is asynchronous but getters see the
        // value at once.
        prefs.edit().putString(key, value).apply();
    }

    @Override
    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    @Override
    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    @Override
    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    @Override
    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * IPC request 4: a string preference of another process. Values "name" (file) and "key";
     * with "value" it is written first. Answers the stored value, "" when none.
     */
    public static class UtilIpcHandler implements IpcHandler {
        /**
         * setContext must run before handle, which uses this context to open the named file.
         */
        private Context context;

        @Override
        public void setContext(Context context) {
            this.context = context;
        }

        @Override
        public String handle(ContentValues values) {
            // A new store is made for each request, so one handler serves any file name.
            SharedPrefsImpl store = new SharedPrefsImpl(context, values.getAsString("name"));
            String key = values.getAsString("key");
            // containsKey is true even for a null value. putString with null removes the key, and
            // the answer is then "".
            if (values.containsKey("value")) {
                store.putString(key, values.getAsString("value"));
            }
            // The read comes after the write, so a write request echoes back the value just
            // stored.
            return store.getString(key, "");
        }
    }
}
