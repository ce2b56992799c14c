/*
 * Base for share targets. share builds a plain-text ACTION_SEND, restricts it to getPackageName()
 * and starts it for a result. The outcome reaches native through onActivityResult, which the host
 * activity must call.
 */
package com.ixvotec.share.action;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.ixvotec.share.ActivityResultHandler;
import com.ixvotec.share.ShareParams;
import com.ixvotec.util.NativeUtil;

/**
 * One share to one app: sends the text (description, share link, extra) with ACTION_SEND to
 * getPackageName() and tells native the outcome: shareCallback(shareType, 1) when the app
 * returns RESULT_OK, 2 when it returns anything else, 0 when the app cannot be started.
 */
public abstract class ShareAction implements ActivityResultHandler {
    public static final int REQUEST_SHARE = 3100;

    protected final Activity activity;
    /**
     * Set by share before starting, so a later result or failure reports the type of the most
     * recent share.
     */
    protected int shareType;

    protected ShareAction(Activity activity) {
        this.activity = activity;
    }

    public abstract String getPackageName();

    public void share(ShareParams params) {
        shareType = params.getShareType();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, buildText(params));
        intent.setPackage(getPackageName());
        start(intent);
    }

    protected String buildText(ShareParams params) {
        StringBuilder sb = new StringBuilder();
        // Parts are trimmed, blanks and nulls are dropped, and the rest are joined by single
        // spaces; for description " Hi ", a null title and extra "x" the text is "Hi x".
        for (String part : new String[]{params.getDescription(), params.getTitle(), params.getExtra()}) {
            if (part != null && !TextUtils.isEmpty(part.trim())) {
                sb.append(sb.length() > 0 ? " " : "").append(part.trim());
            }
        }
        return sb.toString();
    }

    protected void start(Intent intent) {
        try {
            // Only ActivityNotFoundException is turned into result 0; other exceptions propagate.
            activity.startActivityForResult(intent, REQUEST_SHARE);
        } catch (ActivityNotFoundException e) {
            NativeUtil.shareCallbackOnGLThread(shareType, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests with other codes are ignored, so a host can forward all of its results here.
        if (requestCode == REQUEST_SHARE) {
            NativeUtil.shareCallbackOnGLThread(shareType, resultCode == Activity.RESULT_OK ? 1 : 2);
        }
    }
}
