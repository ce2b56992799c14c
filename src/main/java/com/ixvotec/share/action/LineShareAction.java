/*
 * Inherits all ShareAction behaviour and only fixes the target package returned by getPackageName.
 */
package com.ixvotec.share.action;

import android.app.Activity;

public class LineShareAction extends ShareAction {

    public LineShareAction(Activity activity) {
        super(activity);
    }

    @Override
    public String getPackageName() {
        return "jp.naver.line.android";
    }
}
