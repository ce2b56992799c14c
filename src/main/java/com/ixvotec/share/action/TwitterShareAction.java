/*
 * Inherits all ShareAction behaviour; only getPackageName is overridden, with a fixed package
 * name.
 */
package com.ixvotec.share.action;

import android.app.Activity;

public class TwitterShareAction extends ShareAction {

    public TwitterShareAction(Activity activity) {
        super(activity);
    }

    @Override
    public String getPackageName() {
        return "com.twitter.android";
    }
}
