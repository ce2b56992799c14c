/*
 * Lets another process read one web user-data string over the app's IPC handler interface. The
 * request's "key" value is looked up in UserDataManager's preferences.
 */
package com.ixvotec.webview.ipc.handler;

import android.content.ContentValues;
import android.content.Context;

import com.ixvotec.ipc.IpcHandler;
import com.ixvotec.webview.ipc.store.UserDataManager;

public class WebviewIpc {

    /**
     * Answers another process with the web user data stored under the request's "key" ("" when
     * unset).
     */
    public static class WebviewIpcHandler implements IpcHandler {
        /**
         * Set by setContext, which must run before handle, because handle builds the store from
         * this context.
         */
        private Context context;

        @Override
        public void setContext(Context context) {
            this.context = context;
        }

        @Override
        public String handle(ContentValues values) {
            // A new UserDataManager is created per request, and it reads the same named
            // preferences file each time.
            return UserDataManager.getInstance(context).getString(values.getAsString("key"), "");
        }
    }
}
