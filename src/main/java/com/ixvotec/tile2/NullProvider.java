/*
 * A content provider whose operations all do nothing, paired with static helpers that acquire a
 * client for a fixed URI, insert an empty record through it, and release it. The helpers share one
 * client, kept in a static field.
 */
package com.ixvotec.tile2;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

public class NullProvider extends ContentProvider
{
    /**
     * Held between insertNullRecord and releaseProviderClient; null when no client is held.
     */
    private static ContentProviderClient providerClient = null;
    private static Object providerLock = new Object();
    private static boolean providerOpen = false;

    private static Uri nullProviderUri = Uri
            .parse("content://jp.kingsoft.pianotiles.null_provider");

    /**
     *@param context 全局的上下文
     */
    private static ContentProviderClient acquireProviderClient(Context context)
    {
        // A client held from an earlier call is released before a new one replaces it.
        if (null != providerClient)
            providerClient.release();
        // From API 16 an unstable client is used, so the death of the hosting process does not
        // also end the caller's process; older releases offer only the stable call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            providerClient = context.getApplicationContext().getContentResolver()
                    .acquireUnstableContentProviderClient(nullProviderUri);
        else
            providerClient = context.getApplicationContext().getContentResolver()
                    .acquireContentProviderClient(nullProviderUri);

        return providerClient;

    }

    /**
     * Each call replaces the held client and inserts one empty ContentValues record. A null client
     * skips the insert, any exception is only logged, and the client stays held until
     * releaseProviderClient.
     */
    public static void insertNullRecord(Context context)
    {
        try
        {
            ContentProviderClient client = acquireProviderClient(context);
            ContentValues values = new ContentValues();
            if (null != client)
                client.insert(nullProviderUri, values);
        } catch (Exception e)
        {
            Log.d("mys", "NullProvider exception = " + e.toString());
        }

    }

    /**
     *@param context 全局的上下文
     */
    public static void releaseProviderClient(Context context)
    {
        // Releasing under providerLock clears the field, so a second call finds null and does
        // nothing; errors from release are ignored.
        synchronized (providerLock)
        {
            try
            {
                if (null != providerClient)
                {
                    providerClient.release();
                    providerClient = null;
                    providerOpen = false;
                }
            } catch (Exception e)
            {
            }
        }

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    /**
     * Returning false reports that the provider did not load successfully; the other operations
     * return 0 or null regardless.
     */
    @Override
    public boolean onCreate()
    {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder)
    {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }

}
