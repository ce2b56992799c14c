// Stand-in for the cocos2d-x engine's Java side (the engine and the game are native code, not here).
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/** The engine's GL view. No renderer runs here; queued events go to the engine's GL thread. */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public static float mPositionX;
    public static float mPositionY;
    private static Cocos2dxGLSurfaceView sInstance;
    private static boolean sMultipleTouchEnabled = true;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        sInstance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return sInstance;
    }

    public static void setMultipleTouchEnabled(boolean enabled) {
        sMultipleTouchEnabled = enabled;
    }

    @Override
    public void queueEvent(Runnable r) {
        // GLSurfaceView runs queued events on its render thread; this stub passes them to
        // Cocos2dxHelper.
        Cocos2dxHelper.runOnGLThread(r);
    }
}
