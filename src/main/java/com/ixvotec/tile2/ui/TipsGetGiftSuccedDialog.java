/*
 * Shows a one-button reward message on the activity from AppActivity.getActivityRef(), not on the
 * given context; that context only formats the text.
 */
package com.ixvotec.tile2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.ixvotec.tiles2.R;

/**
 * Tells the player that installing a card's app earned a reward: diamonds for scene type 1, gold
 * for 2. Shown over the game screen; nothing shows while it is gone.
 */
public class TipsGetGiftSuccedDialog {

    public static void show(Context context, int rewardCount, int sceneType) {
        Activity activity = AppActivity.getActivityRef();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Any scene type other than 1 picks the gold text, and rewardCount is formatted into the
        // chosen string.
        int text = sceneType == 1 ? R.string.tips_gift_diamonds : R.string.tips_gift_gold;
        new AlertDialog.Builder(activity)
                .setTitle(R.string.tips_gift_title)
                .setMessage(context.getString(text, rewardCount))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
