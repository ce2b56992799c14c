/*
 * handle reads the request fields from values; SyncIpcHandler needs setContext to run before it
 * handles set_language.
 */
package com.ixvotec.ipc;

import android.content.ContentValues;
import android.content.Context;

/**
 * Serves one kind of IpcRequest inside the process that hosts IpcProvider. The reply text goes
 * back to the caller of IpcProvider.callProvider.
 */
public interface IpcHandler {
    void setContext(Context context);

    String handle(ContentValues values);
}
