/*
 * Rebuilds its children on each setRank call as a row of identical image views.
 */
package com.ixvotec.tile2.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of rank icons: count copies of one drawable (stars or crowns).
 */
public class ScoreRankView extends LinearLayout {

    public ScoreRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRank(int drawableRes, int count) {
        // Old icons are removed first, so a new count replaces rather than adds. setRank(id, 3)
        // leaves exactly three icons, and a count of zero or less leaves none.
        removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(drawableRes);
            addView(icon);
        }
    }
}
