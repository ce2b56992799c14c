/*
 * Repeating pulse animation of one view. The constructor fixes timing and depth, start builds the
 * animator set and restarts it from its end listener, and cancel ends the loop.
 */
package com.ixvotec.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Pulses a view until cancel(): each pulse fades it to alpha ratio and grows it by 5% and back over
 * duration ms. The first pulse starts after startDelay ms, the next ones repeatDelay ms apart.
 */
public class ViewAnimator {
    private final View view;
    private final int duration;
    private final int startDelay;
    private final int repeatDelay;
    private final float ratio;
    private AnimatorSet set;

    public ViewAnimator(View view, int duration, int startDelay, int repeatDelay, float ratio) {
        this.view = view;
        this.duration = duration;
        this.startDelay = startDelay;
        this.repeatDelay = repeatDelay;
        this.ratio = ratio;
    }

    public void start() {
        set = new AnimatorSet();
        // The three animators run in parallel and each goes there and back, so the view ends every
        // pulse at full alpha and scale.
        set.playTogether(ObjectAnimator.ofFloat(view, "alpha", 1f, ratio, 1f),
                ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.05f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.05f, 1f));
        set.setDuration(duration);
        set.setStartDelay(startDelay);
        // Restarting from onAnimationEnd makes the loop. With duration 600, startDelay 1000 and
        // repeatDelay 2000, pulses start at 1.0 s, 3.6 s and 6.2 s.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                set.setStartDelay(repeatDelay);
                set.start();
            }
        });
        set.start();
    }

    public void cancel() {
        // Listeners are removed first because cancel also fires onAnimationEnd, which would
        // otherwise start the set again.
        set.removeAllListeners();
        set.cancel();
    }
}
