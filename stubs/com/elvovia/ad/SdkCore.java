// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): the SDK core: its app id, sound setting and URL launcher.
package com.elvovia.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SdkCore {
    private static final SdkCore instance = new SdkCore();

    public static class Config {
        public String appId;
    }

    public static class Components {
        public final Config config = new Config();
        public Context context;
    }

    public final Components components = new Components();

    public static SdkCore getInstance() {
        return instance;
    }

    public boolean isSoundEnabled() {
        return true;
    }

    public void launchUrl(String url, Intent intent) {
        components.context.startActivity(intent.setData(Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void setPendingTask(Object task) {
    }
}
