/*
 * Returns one shared IPC handler per request id, creating it on first lookup and caching it in a
 * static SparseArray. The method is synchronized, so concurrent lookups create at most one handler
 * per id.
 */
package com.ixvotec.ipc;

import android.util.SparseArray;

import com.ixvotec.util.prefs.SharedPrefsImpl;
import com.ixvotec.webview.ipc.handler.WebviewIpc;

public class IpcHandlerFactory {
    private static SparseArray<IpcHandler> handlers = new SparseArray<>();

    /**
     * 获取 Ipc 请求处理实例，首次获取时创建并缓存
     */
    public static synchronized IpcHandler getHandler(int id) {
        IpcHandler handler = handlers.get(id);
        if (handler == null) {
            switch (id) {
                case 2:
                    //WebView 请求
                    handler = new WebviewIpc.WebviewIpcHandler();
                    break;
                case 3:
                    handler = new SyncIpcProvider.SyncIpcHandler();
                    break;
                case 4:
                    handler = new SharedPrefsImpl.UtilIpcHandler();
                    break;
            }
            // Ids without a case cache null, so every lookup for them returns null.
            handlers.put(id, handler);
        }

        return handler;
    }
}
