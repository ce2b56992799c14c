/*
 * Collects the fields of one share request and resolves the preview image for a page. populate
 * fills in the type, page, image and title in an order that matters: setPageId and setDescription
 * also write into ShareConfig, and ShareConfig.buildTransferUrl reads those values when
 * getShareUrl builds a link. resolveImageUrl is static and picks an image by page id, drawing on
 * stored preference URLs, string-resource templates filled with the shared uuid or a date, and
 * fixed fallback images. For result pages in game type 0 it also reports through ShareHelper which
 * kind of cover was used.
 */
package com.ixvotec.share;

import android.text.TextUtils;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PrefsUtil;
import com.ixvotec.util.ShareUtil;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class ShareParams {
    private int shareType;  // enter share type
    private String url;
    private String title;
    private String description;
    private String imageUrl;
    private String appName;
    private int pageId;  // share which page
    /**
     * Starts at 1 unless setScene changes it.
     */
    private int scene = 1;
    private String extra;

    public ShareParams() {
        // The app name is the localized text NativeUtil returns for this key, fixed at
        // construction.
        appName = NativeUtil.getLanguageTextByKey("sharepic_app_name");
    }
    
    /**
     * setPageId has to run before the getShareUrl call, because any transfer URL built there
     * resolves its image from ShareConfig.shareTypeId. The title receives getShareUrl's result,
     * which is null when the type and page pair has no case. The description is not touched here.
     */
    public void populate(int shareType, int pageid) {
        
        setShareType(shareType);
        setPageId(pageid);
        setImageUrl(resolveImageUrl(pageid));
        setTitle(ShareConfig.getShareUrl(shareType, pageid));
    }

    /**
     * mode is a page id. Pages 2 and 5 branch further on gameType, and the other listed ids each
     * read their own stored URL, with a resource or banner fallback. Ids without a branch get a
     * fixed default image. Pages 2 or 5 with a gameType other than 0, 1 or 3 return null, and ids
     * 15, 16, 18 and 20 can return an empty string when nothing is stored.
     */
    public static String resolveImageUrl(int mode) {
        String imageUrl = null;
        if (2 == mode || 5 == mode) {
            if (1 == ShareConfig.gameType) {
                // Any gameMode other than 3 tries the screenshot URL, then the shared banner, then
                // a fixed image; mode 3 takes the master banner path.
                if (ShareConfig.gameMode != 3) {
                    imageUrl = PrefsUtil.getStringOrDefault("key_screenshot_url","");
                    if (TextUtils.isEmpty(imageUrl)) {
                        imageUrl = PrefsUtil.getStringOrDefault("key_share_bannner_url","");
                    }
                    if (TextUtils.isEmpty(imageUrl)) {
                        imageUrl = "http://images.example/beta/tmp/005.jpg";
                    }
                } else {
                    imageUrl = PrefsUtil.getStringOrDefault("key_master_banner_url","");
                    if (TextUtils.isEmpty(imageUrl)) {
                        // A new formatter is made per call and pinned to GMT, so the date in the
                        // URL is the same UTC calendar day on every device, whatever its time
                        // zone.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        format.setTimeZone(TimeZone.getTimeZone("GMT"));
                        String yyyyMMdd = format.format(System.currentTimeMillis());
                        imageUrl = GameApp.appContext.getResources().getString(R.string.masters_share_preview_img_url, yyyyMMdd, ShareConfig.getUuid());
                    }
                }
            } else if (ShareConfig.gameType == 0){
                // useCustomBanner decides whether the stored banner is tried first; either way,
                // the resource template filled with the uuid is the fallback.
                if (ShareConfig.useCustomBanner) {
                    imageUrl = PrefsUtil.getStringOrDefault("key_share_bannner_url","");
                    if (TextUtils.isEmpty(imageUrl)) {
                        imageUrl = GameApp.appContext.getResources().getString(R.string.result_page_share_preview_img_url, ShareConfig.getUuid());
                    }
                } else {
                    imageUrl = GameApp.appContext.getResources().getString(R.string.result_page_share_preview_img_url, ShareConfig.getUuid());
                }


                // The position comes from the page id, for example 400 for page 5, or 401 when
                // gameMode is 3. It is reported with 6351 when the default cover had to be used,
                // and with 6352 otherwise.
                final int position = EventLogger.getSharePosition(mode);
                if (TextUtils.isEmpty(imageUrl)) {
                    EventLogger.getInstance().logEvent("at_use_default_cover");
                    ShareHelper.getInstance().reportShareData(position, 6351,0,0);
                    imageUrl = "http://images.example/beta/tmp/003-1.jpg";
                } else {
                    ShareHelper.getInstance().reportShareData(position, 6352,0,0);

                }
            } else if (3 == ShareConfig.gameType) {
                imageUrl = PrefsUtil.getStringOrDefault("key_screenshot_url","");
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = PrefsUtil.getStringOrDefault("key_share_bannner_url","");
                }
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = "http://images.example/beta/tmp/005.jpg";
                }
            }
        } else if (6 == mode || 8 == mode) {
            imageUrl = PrefsUtil.getStringOrDefault("key_top_charts_url","");
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = GameApp.appContext.getResources().getString(R.string.ranking_screen_shoot_share_preview_img_url, ShareConfig.getUuid());
            }
        } else if (7 == mode || 9 == mode) {
            imageUrl = PrefsUtil.getStringOrDefault("key_singles_ranking_url","");
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = GameApp.appContext.getResources().getString(R.string.ranking_screen_shoot_share_preview_img_url, ShareConfig.getUuid());
            }
        } else if (12 == mode) {
            imageUrl = PrefsUtil.getStringOrDefault("key_vip_banner_url","");
            if (TextUtils.isEmpty(imageUrl)) {
                // The date here comes from ShareHelper.getTodayString, not from the GMT formatter
                // above.
                imageUrl = GameApp.appContext.getResources().getString(R.string.vip_subscription_preview_img_url, ShareHelper.getTodayString(), ShareConfig.getUuid());
            }
        } else if (16 == mode) {
            imageUrl = PrefsUtil.getStringOrDefault("key_christmas_card_url", "");
            if(TextUtils.isEmpty(imageUrl)){
                imageUrl = PrefsUtil.getStringOrDefault("key_share_bannner_url", "");
            }
        } else if (17 == mode) {
            imageUrl = PrefsUtil.getStringOrDefault("key_valentine_card_url", "");
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = GameApp.appContext.getResources().getString(
                    R.string.valentine_2017_2_14_img_url, ShareHelper.getTodayString(), ShareConfig.getUuid());
            }
        } else if (18 == mode) {
            // There is no fallback here: an empty string comes back when no screenshot is stored.
            imageUrl = PrefsUtil.getStringOrDefault("key_screenshot_url", "");
        } else if (20 == mode) {
            imageUrl = PrefsUtil.getStringOrDefault("key_share_bannner_url","");
        } else if (13 == mode || 14 == mode) {
            imageUrl = PrefsUtil.getStringOrDefault("key_halloween_banner_url", "");
            if (TextUtils.isEmpty(imageUrl)) {
                // Fills the template with ShareConfig's screen width, the language tag and the
                // screen height, in that order.
                imageUrl = GameApp.appContext.getResources()
                    .getString(R.string.halloween_share_preview_img_url, ShareConfig.screenWidth, ShareUtil.getLanguageTag(), ShareConfig.screenHeight);
            }
        } else if (15 == mode) {
            imageUrl = PrefsUtil.getStringOrDefault("key_copy_url", "");
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = PrefsUtil.getStringOrDefault("key_share_bannner_url","");
            }
        } else {
            // Any page id without its own branch, including 1, 3 and 4, gets this fixed image.
            imageUrl = "http://images.example/beta/tmp/001-1.png";
        }
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        // Also stored in ShareConfig, where buildTransferUrl puts it into the transfer link's desc
        // parameter.
        ShareConfig.shareDescription = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
        // Mirrored into ShareConfig.shareTypeId, which buildTransferUrl passes to resolveImageUrl.
        ShareConfig.shareTypeId = pageId;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}
