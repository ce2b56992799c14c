/*
 * Replaces the base share with an intent that has no package set and goes through a system chooser
 * titled by the native "share_title" text. Failure and result reporting stay in ShareAction.
 */
package com.ixvotec.share.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.ixvotec.share.ShareParams;
import com.ixvotec.util.NativeUtil;

import java.io.File;

/**
 * The system share sheet. A local image path in params.url is attached through the app's
 * FileProvider; without one only the text goes.
 */
public class SystemShareAction extends ShareAction {

    public SystemShareAction(Activity activity) {
        super(activity);
    }

    @Override
    public String getPackageName() {
        return null;
    }

    @Override
    public void share(ShareParams params) {
        shareType = params.getShareType();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, buildText(params));
        String path = params.getUrl();
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,
                    activity.getPackageName() + ".fileprovider", new File(path)));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        start(Intent.createChooser(intent, NativeUtil.getLanguageTextByKey("share_title")));
    }
}
