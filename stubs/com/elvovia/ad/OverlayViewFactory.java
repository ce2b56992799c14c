// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): builds the overlay controls: close (top left), click-through (top right), sound (bottom right).
package com.elvovia.ad;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvovia.ad.internal.ad.Ad;

public class OverlayViewFactory {
    public static View createTopLeftView(Context context, AdPlayerView adView, final AdController controller) {
        TextView view = new TextView(context);
        view.setText("\u00d7");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.onClose(0);
            }
        });
        return view;
    }

    public static View createTopRightView(Context context, AdPlayerView adView, final AdController controller) {
        TextView view = new TextView(context);
        view.setText("i");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.onClick(0);
            }
        });
        return view;
    }

    public static FrameLayout.LayoutParams createLayoutParams(Ad.OverlaySpec.Position position, int margin, int unused, int width, int height) {
        int gravity = position == Ad.OverlaySpec.Position.TOP_LEFT ? Gravity.TOP | Gravity.LEFT
                : position == Ad.OverlaySpec.Position.TOP_RIGHT ? Gravity.TOP | Gravity.RIGHT : Gravity.BOTTOM | Gravity.RIGHT;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity);
        params.setMargins(margin, margin, margin, margin);
        return params;
    }

    public static void updateSoundButton(Context context, final FrameLayout layout, final AdController controller) {
        layout.removeAllViews();
        TextView button = new TextView(context);
        button.setText(controller.soundEnabled.get() ? "sound on" : "sound off");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.updateSoundState(!controller.soundEnabled.get(), layout);
            }
        });
        layout.addView(button);
    }
}
