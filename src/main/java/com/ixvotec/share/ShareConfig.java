/*
 * Holds process-wide mutable share state as static fields, and derives share links, transfer URLs
 * and banner types from it. ShareParams writes shareTypeId and shareDescription while a page is
 * being set up, and buildTransferUrl reads them back along with a lazily created uuid, so those
 * setters must run before a transfer URL is built. gameType and gameMode steer most branches here,
 * in EventLogger and in ShareParams. The fallback IP is fetched from cloud config once, when the
 * class first initializes.
 */
package com.ixvotec.share;

import android.net.Uri;
import android.text.TextUtils;

import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.PrefsUtil;

import java.util.UUID;

public class ShareConfig {
    public static String shareTitle;
    public static String shareDescription;
    public static String shareImage;
    public static String shareLink;
    public static String shareSource;
    public static int shareTypeId;
    public static int shareScene;
    /**
     * Shared by transfer URLs and preview-image URLs, so both carry the same id until resetUuid
     * replaces it.
     */
    public static String uuid;
    public static boolean useCustomBanner = false;
    public static int screenWidth;
    public static int screenHeight;
    public static float screenScale;

    public static boolean mediaEnabled = true;
    public static boolean shareEnabled = true;

    public static int gameType;
    public static int gameMode;


    /**
     * Each call makes a new random UUID, and later links and images use the new one.
     */
    public static void resetUuid() {
        uuid = UUID.randomUUID().toString();
    }

    /**
     * Creates the uuid lazily on first use, or again after it has been cleared to null or empty.
     */
    public static String getUuid() {
        if (TextUtils.isEmpty(uuid)) {
            resetUuid();
        }

        return uuid;
    }


    /**
     * Returns null when the pair has no case. For example, activity 6 with source 2 builds a
     * transfer URL, source 12 gives the fixed transfer page, and source 8 returns null.
     */
    public static String getShareUrl(int link_source, int activity_id) {
        String share_url = null;
        switch (activity_id) {
            case 1:
                if (link_source == 1 || link_source == 3 || link_source == 9
                        || link_source == 5 || link_source == 6 || link_source == 7) {
                    share_url = "http://share.example/transfer.html";
                }
                break;
            case 2:
            case 5:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 20:
                // For these activities, game type 1 picks by link source, and types 0 and 3 read a
                // stored H5 URL, passing an empty string as the default. Any other game type, such
                // as 2 or 4, leaves share_url null.
                if (1 == ShareConfig.gameType) {
                    switch (link_source) {
                        case 2:
                        case 3:
                        case 12:
                            share_url = buildTransferUrl();
                            break;
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            share_url = "http://share.example/transfer.html";
                            break;
                    }
                } else if (0 == ShareConfig.gameType || 3 == ShareConfig.gameType) {
                    share_url = PrefsUtil.getStringOrDefault("key_share_h5_url","");
                }
                break;
            case 3:
                if (link_source == 1 || link_source == 3 || link_source == 9 || link_source == 12
                        || link_source == 5 || link_source == 6 || link_source == 7) {
                    share_url = "http://share.example/transfer.html";
                }
                break;
            case 6:
            case 7:
            case 8:
            case 9:
                switch (link_source) {
                    case 1:
                    case 2:
                    case 3:
                    case 9:
                        share_url = buildTransferUrl();
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 12:
                        share_url = "http://share.example/transfer.html";
                        break;
                }
                break;
            case 12:
                switch (link_source) {
                    case 1:
                    case 2:
                    case 3:
                    case 9:
                    case 12:
                        share_url = buildTransferUrl();
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        share_url = "http://share.example/transfer.html";
                        break;
                }
                break;
        }
        return share_url;
    }

    // transfer link carrying the uuid, app name, description and preview image
    public static String buildTransferUrl() {
        // The image is resolved from shareTypeId, the page id that ShareParams.setPageId last
        // stored, rather than from a parameter.
        String imageUrl = ShareParams.resolveImageUrl(shareTypeId);
        // The title, description and image are percent-encoded with Uri.encode. The uuid is
        // appended raw, because a random UUID string holds only hex digits and hyphens. The
        // description is whatever ShareParams.setDescription last stored.
        return "http://share.example/transfer_v2?uuid="+getUuid() +"&title="+Uri.encode(GameApp.appContext.getResources().getString(R.string.app_name))+"&desc=" +Uri.encode(shareDescription)+"&image_url="+Uri.encode(imageUrl);
    }

    public static int getBannerType() {
        // Modes without a case, including 0 and 1, keep 2; for example, mode 5 gives 15.
        int bannerType = 2;
        switch (gameMode) {
            case 2:
            case 3:
                bannerType = 5;
                break;
            case 4:
            case 5:
            case 6:
                bannerType = 15;
                break;
            case 7:
                bannerType = 17;
                break;
            case 8:
                bannerType = 18;
                break;
        }
        return bannerType;
    }


    /**
     * Evaluated once during ShareConfig class initialization, so the first use of any ShareConfig
     * member triggers this cloud config lookup. The literal address is passed to that lookup as
     * its default.
     */
    public static final String fallbackIp =
            CloudConfigGetter.getInstance().getString(2,
                    "section_common", "cloud_key_ip_when_unable_to_resolve_host",
                    "203.0.113.10");
}
