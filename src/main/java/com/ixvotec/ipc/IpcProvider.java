/*
 * Carries string requests between processes through a ContentProvider insert. callProvider tags
 * the values with the request id under ipc_id and inserts them at the fixed provider URI. In the
 * provider's process, insert picks the handler for that id, runs it with the provider context, and
 * appends its string result to the URI as a path segment. callProvider then strips the known
 * prefix to recover that string; when there is no client or result, or an exception occurs, it
 * returns an empty string.
 */
package com.ixvotec.ipc;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ixvotec.config.ConfigFlags;
import com.ixvotec.tile2.GameApp;

/**
 * Provider 跨进程通讯服务
 */
public class IpcProvider extends ContentProvider {
    private static Uri providerUri = Uri.parse("content://jp.kingsoft.pianotiles.ipc_provider");
    /**
     * Length of the provider URI plus one for the slash that insert places before the result.
     */
    private static int uriPrefixLength = providerUri.toString().length() + 1;

    private static Object lock = new Object();
    private static boolean clientReady = false;
    private static ContentProviderClient providerClient = null;

    @Override
    public boolean onCreate() {
        ConfigFlags.init(getContext());
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ConfigFlags.refresh();

        String result = "";
        if (values != null) {
            Integer requestId = values.getAsInteger("ipc_id");
            // A null handler result becomes empty, so the returned URI never ends in the text
            // null.
            result = invokeHandler(requestId, values);
            if (result == null) {
                result = "";
            }
        }

        // Example: a handler returning abc yields the provider URI followed by /abc.
        Uri resultUri = Uri.parse(uri.toString() + "/" + result);

        return resultUri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    private String invokeHandler(int requestId, ContentValues values) {
        IpcHandler handler = IpcHandlerFactory.getHandler(requestId);
        // Unknown ids produce an empty result instead of an error.
        if (handler == null) {
            return "";
        }
        handler.setContext(getContext());
        return handler.handle(values);
    }

    private static ContentResolver getResolver() {
        return GameApp.appContext.getContentResolver();
    }

    /**
     * 通过 ContentProvider 发起 IPC 请求
     *
     * @param dataValues 传入数据
     * @param request    IPC 参数
     * @return 返回值
     */
    public static String callProvider(ContentValues dataValues, IpcRequest request) {
        if (request == null) {
            return "";
        }

        if (dataValues == null) {
            dataValues = new ContentValues();
        }
        //设置请求的 id
        dataValues.put("ipc_id", request.getId());

        Uri resultUri = null;

        try {
            ContentProviderClient providerClient = acquireClient();
            if (providerClient != null) {
                try {
                    resultUri = providerClient.insert(providerUri, dataValues);
                } finally {
                    // Released in finally so the client is freed even when insert throws.
                    providerClient.release();
                }
            }
        } catch (Exception e) {
            Log.d("mys", "IpcProvider invoke exception = " + e.toString(), e);
        }

        if (resultUri != null) {
            String result = resultUri.toString();
            // An empty result leaves only the prefix and its trailing slash, whose length equals
            // uriPrefixLength, so that case also returns empty.
            if (!TextUtils.isEmpty(result) && result.length() > uriPrefixLength) {
                return result.substring(uriPrefixLength);
            } else {
                return "";
            }
        }
        return "";
    }

    private static ContentProviderClient acquireClient() {
        // On API 16 and later an unstable client is used, so if the provider's process dies the
        // call fails with an exception caught in callProvider rather than taking the calling
        // process down with it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //不稳定版本
            providerClient = getResolver().acquireUnstableContentProviderClient(providerUri);
        } else {
            //稳定版本
            providerClient = getResolver().acquireContentProviderClient(providerUri);
        }
        return providerClient;
    }
}
