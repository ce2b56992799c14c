// Stand-in for the cocos2d-x engine's Java side (the engine and the game are native code, not here).
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLES10;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * The engine's activity: creates the GL view through onCreateView() and, once the GL thread has
 * its context, hands that context to ReportGL.
 */
public class Cocos2dxActivity extends FragmentActivity {
    private static Context sContext;
    protected Cocos2dxGLSurfaceView mGLSurfaceView;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        Cocos2dxHelper.init(this);
        FrameLayout frame = new FrameLayout(this);
        mGLSurfaceView = onCreateView();
        frame.addView(mGLSurfaceView);
        setContentView(frame);
        Cocos2dxHelper.runOnGLThread(() -> ReportGL(standInGL()));
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public void ReportGL(GL10 gl) {
    }

    /** No GL driver runs here: the context answers only glGetString, naming this stand-in. */
    private static GL10 standInGL() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> {
                    if (!method.getName().equals("glGetString")) {
                        return null;
                    }
                    switch ((Integer) args[0]) {
                        case GLES10.GL_VERSION: return "OpenGL ES 2.0 (engine stand-in)";
                        case GLES10.GL_VENDOR: return "none";
                        default: return "engine stand-in";
                    }
                });
    }
}
