// Stand-in for the maio SDK (ad service; not rebuilt): reports its zones and plays a placeholder ad.
package jp.maio.sdk.android;

import android.app.Activity;

import java.util.LinkedHashSet;
import java.util.Set;

public class MaioAds {
    /**
     * The zones of the media, as the maio server would list them. Empty unless set up.
     */
    public static final Set<String> zoneIds = new LinkedHashSet<>();

    /**
     * The media ID is ignored in this stub, unlike maio, which fetches that media's zones.
     */
    public static MaioAdsInstance initWithNonDefaultMediaId(Activity activity, String mediaId, MaioAdsListenerInterface listener) {
        return new MaioAdsInstance(listener);
    }
}
