/*
 * Runs the app's startup under Robolectric as one test. The application the manifest names is
 * already created; the launcher activity, found through the package manager's launch intent, is
 * driven to visible. Queued GL work and a second of main-looper time are then run, and the
 * window's decor view is drawn into a bitmap saved as a PNG. Setting NativeRecorder.print makes
 * each native call print as it arrives.
 */
package com.ixvotec.start;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ixvotec.testing.BluetoothNativeRecorder;
import com.ixvotec.testing.NativeRecorder;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (README): Robolectric hosts it. The Application named in the manifest starts,
 * then the launcher activity is created, started and resumed; the game's native side is the recorder,
 * which prints each call reaching it. A picture of the screen goes to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeRecorder.class, BluetoothNativeRecorder.class}, instrumentedPackages = "com.ixvotec.util")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {
    @Test
    public void start() throws Exception {
        NativeRecorder.print = true;
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("started application " + app.getClass().getName());
        ComponentName launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent();
        // Loaded by name so the test follows whatever activity the manifest marks as launcher.
        Class<? extends Activity> type = Class.forName(launcher.getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type).create().start().resume().visible().get();
        System.out.println("resumed activity " + activity.getClass().getName());
        // The GL queue is run before and after the second of looper time so that GL work queued by
        // main-thread tasks during that second also runs.
        Cocos2dxHelper.runGLQueue();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Cocos2dxHelper.runGLQueue();
        View decor = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so each side is at least 1 pixel
        // when the decor has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // A relative path, so the file lands under the target folder of the working directory.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen picture: " + png.getAbsolutePath());
    }
}
