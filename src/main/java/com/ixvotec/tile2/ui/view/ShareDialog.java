/*
 * A dialog whose four target views and cancel button share one click handler. The picked flag
 * tells the dismiss listener whether a target was chosen, so onCancel is called only when no
 * target was tapped.
 */
package com.ixvotec.tile2.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.ixvotec.tiles2.R;

/**
 * The share target picker: Facebook, Twitter, Line, system. A tap on a target closes the dialog
 * and hands the tapped view to the listener; closing it any other way calls onCancel.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    private static final int[] TARGETS = {R.id.img_share_bottom_facebook, R.id.img_share_bottom_twitter,
            R.id.img_share_bottom_line, R.id.img_share_bottom_system};

    private final ShareDialogListener listener;
    /**
     * Stays false for the cancel button, a back press or an outside touch, which makes the dismiss
     * listener call onCancel.
     */
    private boolean picked = false;

    public interface ShareDialogListener {
        void onItemClick(View v);

        void onCancel();
    }

    public ShareDialog(Activity activity, ShareDialogListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        for (int id : TARGETS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.btn_share_cancel).setOnClickListener(this);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!picked) {
                    listener.onCancel();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The flag is set before dismiss() so the dismiss listener sees the choice; onItemClick
        // runs after the dialog is dismissed.
        picked = v.getId() != R.id.btn_share_cancel;
        dismiss();
        if (picked) {
            listener.onItemClick(v);
        }
    }
}
