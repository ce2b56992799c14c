/*
 * Targets the package of whichever activity the package manager resolves for a plain-text send.
 */
package com.ixvotec.share.action;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * Shares to the app the system picks for a plain-text ACTION_SEND; null when there is none.
 */
public class OtherShareAction extends ShareAction {

    public OtherShareAction(Activity activity) {
        super(activity);
    }

    @Override
    public String getPackageName() {
        // A null result reaches ShareAction.share as setPackage(null), which leaves the intent
        // without a package restriction.
        ResolveInfo info = activity.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), 0);
        return info == null || info.activityInfo == null ? null : info.activityInfo.packageName;
    }
}
