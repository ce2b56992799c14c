/*
 * Every instance targets the same fixed package and otherwise shares exactly as ShareAction does.
 */
package com.ixvotec.share.action;

import android.app.Activity;

/**
 * Facebook shares (link share, share, default app, invite): all go to the Facebook app.
 */
public class ShareTargetAction extends ShareAction {

    public ShareTargetAction(Activity activity, int target) {
        super(activity);
    }

    @Override
    public String getPackageName() {
        return "com.facebook.katana";
    }
}
