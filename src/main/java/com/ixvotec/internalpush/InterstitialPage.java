/*
 * Fullscreen dialog built from the internal_push_page layout. tick shows the seconds left and
 * posts itself through the handler once a second. At zero it sets mFinished and dismisses the
 * dialog. onStop removes any pending tick, so a page closed by the button stops ticking and stays
 * unfinished.
 */
package com.ixvotec.internalpush;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ixvotec.tiles2.R;

/**
 * A full-screen house promotion over the game. With seconds > 0 it counts down and closes itself
 * at zero, which marks it finished; the close button closes it at any time.
 */
public class InterstitialPage extends Dialog {

    public interface OnCloseListener {
        void onClose();
    }

    private final Handler mHandler = new Handler();
    private final TextView mCountdown;
    private int mSecondsLeft;
    private boolean mFinished;

    public InterstitialPage(Activity activity, int seconds) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout.internal_push_page);
        mCountdown = findViewById(R.id.inner_push_countdown);
        mSecondsLeft = seconds;
        findViewById(R.id.inner_push_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With 0 or a negative value no tick is posted, so the page stays until closed and
        // isFinished stays false.
        if (mSecondsLeft > 0) {
            tick.run();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Without this, a pending tick could still reach zero and mark a page finished after it
        // had been closed early.
        mHandler.removeCallbacks(tick);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (mSecondsLeft == 0) {
                mFinished = true;
                dismiss();
                return;
            }
            // Shows the value, then decrements it. With 3 seconds the page shows 3, 2 and 1, and
            // the tick one second after 1 finishes the page.
            mCountdown.setText(String.valueOf(mSecondsLeft--));
            mHandler.postDelayed(this, 1000);
        }
    };

    public boolean isFinished() {
        return mFinished;
    }
}
