/*
 * Checks the content-provider channel behind IpcProvider.callProvider. A value written under a
 * store name and key must come back when read with just the name and key. Each call must leave its
 * ContentProviderClient released. The release check reads the private static providerClient field
 * by reflection.
 */
package com.ixvotec.ipc;

import android.content.ContentProviderClient;
import android.content.ContentValues;

import com.ixvotec.testing.NativeRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class IpcTest {

    @Test
    public void storedValueComesBackAcrossTheProvider() {
        ContentValues write = new ContentValues();
        write.put("name", "shared_store");
        write.put("key", "player_name");
        write.put("value", "Aki");
        // The write call already returns the value, so Aki is expected from both the write and the
        // read.
        assertEquals("Aki", IpcProvider.callProvider(write, IpcRequest.UTIL));

        ContentValues read = new ContentValues();
        read.put("name", "shared_store");
        read.put("key", "player_name");
        assertEquals("Aki", IpcProvider.callProvider(read, IpcRequest.UTIL));
    }

    @Test
    public void eachCallReleasesItsProviderClient() throws Exception {
        // Even with null values a provider client is used; only its release afterwards is checked.
        IpcProvider.callProvider(null, IpcRequest.UTIL);
        Field client = IpcProvider.class.getDeclaredField("providerClient");
        client.setAccessible(true);
        assertTrue(shadowOf((ContentProviderClient) client.get(null)).isReleased());
    }

}
