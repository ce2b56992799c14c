package com.ixvotec.internalpush.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ixvotec.internalpush.InternalPushManager;
import com.ixvotec.internalpush.prefs.PushPrefs;
import com.ixvotec.tiles2.R;

/**
 * The open screen page. It closes itself after SHOW_SECONDS or when its close button is pressed.
 */
public class OpenScreenActivity extends Activity {
    private static final int SHOW_SECONDS = 3;

    private static OpenScreenActivity sCurrent;

    private final Handler mHandler = new Handler();
    private int mSecondsLeft = SHOW_SECONDS;
    private TextView mCountdown;

    public static OpenScreenActivity getCurrent() {
        return sCurrent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sCurrent = this;
        setContentView(R.layout.internal_push_page);
        mCountdown = findViewById(R.id.inner_push_countdown);
        findViewById(R.id.inner_push_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        PushPrefs.putLong("open_screen_last_show", System.currentTimeMillis());
        tick.run();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (mSecondsLeft == 0) {
                close();
                return;
            }
            mCountdown.setText(String.valueOf(mSecondsLeft--));
            mHandler.postDelayed(this, 1000);
        }
    };

    public void close() {
        mHandler.removeCallbacks(tick);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(tick);
        if (sCurrent == this) {
            sCurrent = null;
        }
        InternalPushManager.getInstance().notifyScreenClose();
    }
}
