/*
 * Builder for a crop request: of takes the source and output Uris, asSquare and withMaxSize set
 * optional limits, and getIntent turns them into extras for the crop activity.
 */
package com.ixvotec.util.crop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Builds the intent for the system crop activity: source image, output file, aspect and size.
 */
public class CropIntentBuilder {
    private final Uri source;
    private final Uri output;
    /**
     * 0 means unset, and getIntent then leaves the matching extras out.
     */
    private int aspectX, aspectY;
    private int maxX, maxY;

    private CropIntentBuilder(Uri source, Uri output) {
        this.source = source;
        this.output = output;
    }

    public static CropIntentBuilder of(Uri source, Uri output) {
        return new CropIntentBuilder(source, output);
    }

    public CropIntentBuilder asSquare() {
        aspectX = 1;
        aspectY = 1;
        return this;
    }

    public CropIntentBuilder withMaxSize(int width, int height) {
        maxX = width;
        maxY = height;
        return this;
    }

    public Intent getIntent(Context context) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        // Lets the crop app read a content Uri that belongs to this app.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        if (aspectX > 0) {
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
        }
        // withMaxSize(300, 300) sends outputX and outputY of 300, while the default of 0 sends
        // neither.
        if (maxX > 0) {
            intent.putExtra("outputX", maxX);
            intent.putExtra("outputY", maxY);
        }
        // The result is asked for as a JPEG at the output Uri, not as data in the returned intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", "JPEG");
        return intent;
    }
}
