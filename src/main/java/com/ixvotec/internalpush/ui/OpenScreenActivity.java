/*
 * Keeps the live instance in sCurrent, so OpenScreenManager can tell whether a screen is up and
 * close it. onCreate publishes the instance. onDestroy clears the field only if it still points
 * here, so an older instance's teardown never clears a newer one, and then it notifies
 * InternalPushManager.
 */
package com.ixvotec.internalpush.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ixvotec.internalpush.InternalPushManager;
import com.ixvotec.tiles2.R;

/**
 * The open screen page. It closes when its close button is pressed or native code closes it.
 */
public class OpenScreenActivity extends Activity {
    private static OpenScreenActivity sCurrent;

    public static OpenScreenActivity getCurrent() {
        return sCurrent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sCurrent = this;
        setContentView(R.layout.internal_push_page);
        findViewById(R.id.inner_push_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    public void close() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sCurrent == this) {
            sCurrent = null;
        }
        InternalPushManager.getInstance().notifyScreenClose();
    }
}
