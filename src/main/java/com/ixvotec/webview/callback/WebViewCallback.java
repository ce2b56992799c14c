/*
 * Calls from the page's script interface into its host screen. The string methods either store a
 * script function name for later replies or ask for a reply now.
 */
package com.ixvotec.webview.callback;

/**
 * What the page asks of its host screen; the names are the page's script functions to call back.
 */
public interface WebViewCallback {
    void onReturnKey(String callbackName);

    void onLoginCallback(String callbackName);

    void onShareCallback(String callbackName);

    void onSongUnlockChecked(String callbackName);

    void onSongUnlocked(String callbackName);

    /**
     * result is passed to the named function as a string argument.
     */
    void onSoundsLoaded(String callbackName, String result);

    void onAppOpened(int result);

    void onHideWaiting();
}
