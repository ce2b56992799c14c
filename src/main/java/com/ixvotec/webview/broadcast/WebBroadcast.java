/*
 * Sends content-less local broadcasts within this process that WebViewActivity listens for. The
 * activity then reads the new values from UserDataManager and passes them to the page's registered
 * script functions.
 */
package com.ixvotec.webview.broadcast;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Tells the open web page (WebViewActivity) that the game changed data it shows.
 */
public class WebBroadcast {
    /**
     * The receiver checks only for ACTION_WEB_DATA and treats any other action it gets as a
     * song-lock change.
     */
    public static final String ACTION_WEB_DATA = "com.ixvotec.webview.WEB_DATA_CHANGED";
    public static final String ACTION_SONG_LOCK = "com.ixvotec.webview.SONG_LOCK_CHANGED";

    /**
     * The intent carries no extras, so the changed value must already be saved in UserDataManager
     * before this is sent.
     */
    public static void notifyWebDataChanged(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_WEB_DATA));
    }

    public static void updateSongLockCallback(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_SONG_LOCK));
    }
}
