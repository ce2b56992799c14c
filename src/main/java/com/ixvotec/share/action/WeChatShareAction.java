/*
 * Like the other fixed-package actions: ShareAction behaviour with a constant target package.
 */
package com.ixvotec.share.action;

import android.app.Activity;

public class WeChatShareAction extends ShareAction {

    public WeChatShareAction(Activity activity) {
        super(activity);
    }

    @Override
    public String getPackageName() {
        return "com.tencent.mm";
    }
}
