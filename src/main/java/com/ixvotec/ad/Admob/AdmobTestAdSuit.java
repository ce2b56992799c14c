/*
 * Adds a debug panel of three buttons at the top-left of the activity's content view. This happens
 * at most once per process, because the static isLoaded flag is never reset. The first button only
 * shows a title and does nothing when clicked. The other two call NativeUtil.adPrepare and then
 * NativeUtil.showAd with ad type 1 or 2.
 */
package com.ixvotec.ad.Admob;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixvotec.tiles2.R;
import com.ixvotec.util.NativeUtil;

public class AdmobTestAdSuit {

    private static boolean isLoaded;

    /**
     * Adds a small panel once whose buttons prepare and show a rewarded
     * video (ad type 1) or an interstitial (ad type 2) as native code would.
     */
    public static void load(final Activity activity) {
        if (isLoaded) {
            return;
        }
        // The flag is set before the panel is built and is not tied to any activity, so a
        // recreated activity gets no panel.
        isLoaded = true;
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        addButton(panel, R.string.admob_test_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        addButton(panel, R.string.admob_test_video, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeUtil.adPrepare(1);
                NativeUtil.showAd(1, 0, 0);
            }
        });
        addButton(panel, R.string.admob_test_interstitial, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeUtil.adPrepare(2);
                NativeUtil.showAd(2, 0, 0);
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(panel,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    /**
     * Buttons are appended in call order to the vertical panel, so the title ends up on top. text
     * is a string resource id, not literal text.
     */
    private static void addButton(LinearLayout panel, int text, View.OnClickListener listener) {
        Button button = new Button(panel.getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        panel.addView(button);
    }
}
