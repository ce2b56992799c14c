/*
 * Checks that message background images named in the cloud config are downloaded and stored on
 * disk. PngServer supplies a 3x2 PNG, and CloudValues turns the feature flag on and adds a
 * game_messages entry pointing at that image. The stored file is decoded to prove the saved bytes
 * are that same image. Native graphics mode makes Bitmap encoding and decoding produce real
 * pixels.
 */
package com.ixvotec.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.ixvotec.testing.CloudValues;
import com.ixvotec.testing.NativeRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class MessageImageCacheTest {

    @Test
    public void messageImageIsCachedAndReadBack() throws Exception {
        try (PngServer server = new PngServer()) {
            CloudValues.set("cloud_key_load_msg_image_background", "true");
            // msg_id 9 sets both the folder and the file name, giving message_box_java/9/9.png.
            CloudValues.set("game_messages", "{\"data\":[{\"msg_id\":9,\"bg_url\":\"" + server.url("bg.png") + "\"}]}");
            MessageImageCache.loadMsgImages();
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "message_box_java/9/9.png");
            // The download runs off the test thread, so the loop waits up to 200 rounds of 20 ms
            // (about 4 s) for the file to appear.
            for (int i = 0; i < 200 && !file.exists(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            byte[] bytes = Files.readAllBytes(file.toPath());
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            assertEquals(3, bitmap.getWidth());
            assertEquals(2, bitmap.getHeight());
        }
    }
}
