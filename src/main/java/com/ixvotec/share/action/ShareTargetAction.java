package com.ixvotec.share.action;

import android.app.Activity;

/**
 * Facebook shares: target 1 link share, 2 share, 4 invite go to the Facebook app; target 3
 * (the default app) goes to Messenger.
 */
public class ShareTargetAction extends ShareAction {
    private final int target;

    public ShareTargetAction(Activity activity, int target) {
        super(activity);
        this.target = target;
    }

    @Override
    public String getPackageName() {
        return target == 3 ? "com.facebook.orca" : "com.facebook.katana";
    }
}
