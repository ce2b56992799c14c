/*
 * Launches shares from the game layer to Facebook, Twitter, Line, WeChat or the system chooser.
 * Each share builds a ShareParams from localized text, the static ShareConfig fields and an image
 * path, and checks the network first. Most entry points then show a ShareDialog, whose clicked
 * button picks the channel by view id. shareTo, shareWith and shareToSystem each clear the handler
 * list, run a ShareAction and register that action, so forwarded onActivityResult calls reach the
 * newest share. Results go back to the game through NativeUtil.shareCallbackOnGLThread, and the
 * singleton keeps shared state in its handler list and timestamps.
 */
package com.ixvotec.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ixvotec.rank.Account;
import com.ixvotec.rank.RankEntry;
import com.ixvotec.rank.RankManager;
import com.ixvotec.share.action.LineShareAction;
import com.ixvotec.share.action.OtherShareAction;
import com.ixvotec.share.action.ShareAction;
import com.ixvotec.share.action.ShareTargetAction;
import com.ixvotec.share.action.SystemShareAction;
import com.ixvotec.share.action.TwitterShareAction;
import com.ixvotec.share.action.WeChatShareAction;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.SongMixShareActivity;
import com.ixvotec.tile2.ui.view.ShareDialog;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.ActivityUtil;
import com.ixvotec.util.FeedbackShareUtil;
import com.ixvotec.util.Logger;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetworkUtil;
import com.ixvotec.util.PrefsUtil;
import com.ixvotec.util.ShareUtil;
import com.ixvotec.util.thread.ThreadUtil;
import com.ixvotec.webview.ui.WebViewActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Acts as one ActivityResultHandler that fans each result out to every handler it holds. Only one
 * instance is reached through getInstance, so all share paths share one handler list.
 */
public class ShareHelper implements ActivityResultHandler {

    /**
     * Handlers that receive forwarded activity results, in order of registration.
     * registerActivityResult rejects a handler equal to one already present, so the list has no
     * duplicates. A share path calls clearActivityResults before it registers its own action.
     */
    private ArrayList<ActivityResultHandler> activityResultListeners = new ArrayList<ActivityResultHandler>();

    private ShareListener listener;
    private long lastShareId = 0L;


	/**
	 * 分享到指定应用,供全局调用
	 */
	public boolean shareTo(Activity activity, ShareParams params, int shareType){
            // Only the network is checked here. Unlike shareWith, nothing checks whether the
            // target app is installed, so a Facebook share goes ahead on a device without the app.
            if (!ensureNetwork(activity)) {
                return false;
            }
            // The list is cleared before the new action is registered. Otherwise an action from an
            // earlier share would also receive this share's activity result.
            clearActivityResults();
            ShareTargetAction action = new ShareTargetAction(activity, shareType);
            // Here the action is registered before share runs, while shareWith and shareToSystem
            // register after it. The handler is in the list in both cases by the time the launched
            // screen returns a result.
            registerActivityResult(action);
            action.share(params);
            return true;
	}

    /**
     * 分享到默认应用
     */
    public boolean shareToDefault(Activity activity, ShareParams params) {
        // Type 3 goes through shareWith, not shareTo, so the action's package name must be
        // non-empty and installed. Otherwise the user sees the "app not found" toast and the
        // method returns false.
        ShareTargetAction shareAction = new ShareTargetAction(activity, 3);
        return shareWith(activity, shareAction, params);
    }

    public void shareToSystem(Activity activity, ShareParams params) {
        // Neither the network nor an installed app is checked. The system chooser path runs
        // whenever it is called, and callers do their own network check first.
        clearActivityResults();
        SystemShareAction action = new SystemShareAction(activity);
        action.share(params);
        Logger.debug("MMM", "ShareHelper shareToSystem ");
        // Registered after share has started the action, the reverse of shareTo's order.
        registerActivityResult(action);
    }


    /**
     * 分享到Twitter
     */
    private boolean shareToTwitter(Activity activity, ShareParams params) {
        TwitterShareAction action = new TwitterShareAction(activity);
        return shareWith(activity, action, params);
    }

    /**
     * 分享到Line
     */
    private boolean shareToLine(Activity activity, ShareParams params) {
        LineShareAction action = new LineShareAction(activity);
        return shareWith(activity, action, params);
    }
	
	/**
	 * 分享到微信
	 */
	private boolean shareToWeChat(Activity activity, ShareParams params) {
		WeChatShareAction action = new WeChatShareAction(activity);
		return shareWith(activity, action, params);
	}
	
	/**
	 * 分享到其他应用
	 */
	private boolean shareToOther(Activity activity, ShareParams params) {
		OtherShareAction action = new OtherShareAction(activity);
		return shareWith(activity, action, params);
	}

    /**
     * Returns false with a toast and starts nothing when the network is down or the package is
     * missing. Otherwise it clears old handlers, starts the action and registers it. The boolean
     * is ignored by the dialog callbacks and by shareByType.
     */
    private boolean shareWith(Activity activity, ShareAction action, ShareParams params) {
        if (!ensureNetworkAndApp(activity, action.getPackageName())) {
            return false;
        }
        clearActivityResults();
        action.share(params);
        registerActivityResult(action);
        return true;
    }
	
	
	/**
	 * Shows the localized no-network toast and returns false so the caller stops before touching
	 * the handler list.
	 */
	private boolean ensureNetwork(Activity activity) {
		if (!isNetworkAvailable()) {
			showToast(activity, NativeUtil.getLanguageTextByKey("share_fb_have_no_network"));
			return false;
		}
		return true;
	}

	/**
	 * The network is tested first, so a device that is offline and also lacks the app gets only
	 * the network toast. An empty package name fails the second test through isAppInstalled.
	 */
	private boolean ensureNetworkAndApp(Activity activity, String pkgName) {
		if (!isNetworkAvailable()) {
			showToast(activity, NativeUtil.getLanguageTextByKey("share_fb_have_no_network"));
			return false;
		}
		if (!isAppInstalled(pkgName)) {
			showToast(activity, NativeUtil.getLanguageTextByKey("app_not_found"));
			return false;
		}
		return true;
	}
    
    /**
     * The holder class is loaded on the first getInstance call, and JVM class initialization
     * creates the instance once even if several threads race here.
     */
    public static ShareHelper getInstance() {
        return SingletonHolder.instance;
    }
    
    public static final class SingletonHolder {
        public static final ShareHelper instance = new ShareHelper();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A forwarded result with no registered handler is dropped. With the list as built here,
        // this happens after clearActivityResults or before any share.
        if (activityResultListeners == null || activityResultListeners.size() == 0) {
            return;
        }
        Logger.debug("MMM", "ShareHelper onActivityResult size=" + activityResultListeners.size());
        // Handlers are called in registration order on the caller's thread. A handler must not
        // register, unregister or clear during this loop, because the ArrayList iterator throws
        // ConcurrentModificationException when the list changes while it is being iterated.
        for (ActivityResultHandler handler : activityResultListeners) {
            Logger.debug("MMM", "ShareHelper onActivityResult " + handler);
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean isAppInstalled(String pkgName) {
        // Null or empty names return false without calling ActivityUtil, which is the case
        // shareWith hits when an action reports no package.
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        return ActivityUtil.isAppInstalled(pkgName);
    }

    /**
     * Equality uses the handler's equals, so two distinct objects that compare equal count as one.
     * The empty-list branch adds at once. Later calls scan the whole list, so a duplicate is
     * logged and ignored rather than added a second time.
     */
    public void registerActivityResult(ActivityResultHandler handler) {
        Logger.debug("MMM", "ShareHelper registerActivityResult abc " + handler);
        if (activityResultListeners.size() == 0) {
            activityResultListeners.add(handler);
            Logger.debug("MMM", "ShareHelper registerActivityResult add " + handler);
            Logger.debug("MMM", "ShareHelper after registerActivityResult size="+activityResultListeners.size());
            return;
        }
        boolean exist = false;
        for (ActivityResultHandler h : activityResultListeners) {
            if (h.equals(handler)) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            Logger.debug("MMM", "ShareHelper registerActivityResult add " + handler);
            activityResultListeners.add(handler);
        } else {
            Logger.debug("MMM", "ShareHelper registerActivityResult exist,not add" + handler);
        }
        Logger.debug("MMM", "ShareHelper after registerActivityResult size="+activityResultListeners.size());
    }

    /**
     * Removes only the first handler equal to the argument. Because registration keeps the list
     * free of duplicates, that is the only match. An unknown handler leaves the list unchanged.
     */
    public void unregisterActivityResult(ActivityResultHandler handler) {
        if (activityResultListeners.size() == 0) {
            return;
        }
        Logger.debug("MMM", "ShareHelper unRegisterActivityResult " + handler);
        Logger.debug("MMM", "ShareHelper before unRegisterActivityResult size=" + activityResultListeners.size());
        int index = -1;
        for (int i = 0; i < activityResultListeners.size(); i++) {
            ActivityResultHandler h = activityResultListeners.get(i);
            if (h.equals(handler)) {
                Logger.debug("MMM", "ShareHelper unRegisterActivityResult remove" + handler);
                index = i;
                break;
            }
        }
        if (index >= 0) {
            activityResultListeners.remove(index);
        }
        Logger.debug("MMM", "ShareHelper after unRegisterActivityResult size=" + activityResultListeners.size());
    }

    /**
     * Drops every handler, including any registered by code outside the share paths.
     */
    public void clearActivityResults() {
        activityResultListeners.clear();
        Logger.debug("MMM", "ShareHelper mActivityResultList destory ");
    }

    /**
     * The toast is built with the application context, and the activity is used only to get onto
     * its UI thread. Callers on a background thread can therefore show it.
     */
    private void showToast(Activity activity, final String text) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(GameApp.appContext, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

    /**
     * Locale.US keeps the digits and separators the same on every device locale. The pattern
     * yields a four-digit year, two-digit month and two-digit day joined by hyphens, in the
     * default time zone.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Time in milliseconds of the last shareWarmup call that passed the 500 ms debounce. It starts
     * at 0, so the first call always passes.
     */
    private long lastWarmupTime = 0;

    private boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable(GameApp.appContext);
    }

    public void shareSpeed(final int shareType) {
        // The Cocos2d-x context is cast to Activity, so this must run while the game activity is
        // the current context.
        final Activity activity = (Activity) Cocos2dxActivity.getContext();
        String content = NativeUtil.getLanguageTextByKey("share_how_fast");
        ShareParams params = new ShareParams();
        // Page id 4 is fixed for this share. The channel comes from params.getShareType() inside
        // shareByType, so the dispatch depends on what populate stored.
        params.populate(shareType, 4);
        params.setDescription(content);
		shareByType(activity, params);
    }

    public void socialShare(final String shareLink, final String shareTitle, final String shareImagePath, final int successType) {
        // With no network, the game gets successType with 0 through the GL-thread callback, and no
        // dialog is shown.
        if (!NativeUtil.isNetworkAvailable()) {
            NativeUtil.toastTip(NativeUtil.getLanguageTextByKey("share_fb_have_no_network"));
            NativeUtil.shareCallbackOnGLThread(successType, 0);
            return;
        }

        // These static fields are read again below: shareLink is parsed as a number in the
        // hall-level-16 branch. They stay set for other share code after this call.
        ShareConfig.shareTitle = shareTitle;
        ShareConfig.shareLink = shareLink;
        String msg = null;
        // For gameType 1 the text depends on gameMode. Modes other than 1 to 6 leave msg null, and
        // so does any gameType other than 0 or 1.
        if (1 == ShareConfig.gameType) {
            int level = 0;
            switch (ShareConfig.gameMode) {
                case 1:
                    level = FeedbackShareUtil.getSafeScoreLevel();
                    int crown = 0;
                    String unit = "";
                    // Levels 0 to 3 are shown as stars, and higher levels as crowns counted from
                    // 4. For example, level 2 gives "2" with the star unit, and level 5 gives
                    // crown 5 − 3 = 2 with the crown unit.
                    if (level <= 3) {
                        crown = level;
                        unit = NativeUtil.getLanguageTextByKey("shareshow_text1_star");
                    } else {
                        crown = level - 3;
                        unit = NativeUtil.getLanguageTextByKey("shareshow_text1_crown");
                    }
                    msg = String.format(NativeUtil.getLanguageTextByKey("shareshow_text1_main"), shareTitle, crown + " " + unit);
                    break;
                case 2:
                    int hallLevel = 0;
                    // A hall level that is not a number leaves hallLevel at 0, which takes the
                    // screenScale branch.
                    try {
                        hallLevel = Integer.parseInt(NativeUtil.getHallLevel());
                    } catch (NumberFormatException e) {
                    }
                    if (hallLevel == 16) {
                        int index = 0;
                        String jd_name = "";
                        try {
                            // In this branch shareLink carries a number. A value of 1 selects the
                            // first tile name, and any other value, or unparsable text that falls
                            // back to 0, selects the second.
                            index = Integer.parseInt(ShareConfig.shareLink);
                        } catch (NumberFormatException e) {
                            index = 0;
                        }
                        if (index == 1) {
                            jd_name = NativeUtil.getLanguageTextByKey("jd_world_tile1");
                        } else {
                            jd_name = NativeUtil.getLanguageTextByKey("jd_world_tile2");
                        }
                        msg = String.format(NativeUtil.getLanguageTextByKey("shareshow_jd_main"), shareLink, jd_name);
                    } else {
                        // screenScale is a float, and shareDelayed sets it from
                        // NativeUtil.getRankPercent() just before calling this method.
                        // Concatenation keeps the decimal, so 72.5 becomes "72.5%" and 50 becomes
                        // "50.0%". Below 50 the message uses shareLink instead.
                        if (50.0F <= ShareConfig.screenScale) {
                            msg = String.format(NativeUtil.getLanguageTextByKey("shareshow_text2_main"), ShareConfig.screenScale + "%");
                        }else{
                            msg = String.format(NativeUtil.getLanguageTextByKey("shareshow_text3_main"),shareLink);
                        }
                    }
                    break;
                case 3:
                    final int masterRank = NativeUtil.getRanking();
                    // A positive rank uses the ranking text. Zero or a negative value falls back
                    // to the speed text filled with shareLink.
                    if (masterRank > 0) {
                        msg = String.format(NativeUtil.getLanguageTextByKey("master_sharerank"), masterRank);
                    } else {
                        msg = String.format(NativeUtil.getLanguageTextByKey("master_sharespeed"), shareLink);
                    }
                    break;

                case 4:
                    // A challenge status of 1 picks the success text, and any other value picks
                    // the failure text. Both are filled with the challenge level.
                    if (1 == NativeUtil.getChallengeStatus()) {
                        msg = String.format(NativeUtil.getLanguageTextByKey("share_xmas_map"), NativeUtil.getChallengeLevel());
                    } else {
                        msg = String.format(NativeUtil.getLanguageTextByKey("share_xmas_map_fail"), NativeUtil.getChallengeLevel());
                    }
                    break;
                case 5:
                case 6:
                    if (1 == NativeUtil.getChallengeStatus()) {
                        msg = String.format(NativeUtil.getLanguageTextByKey("share_newyear_map"), NativeUtil.getChallengeLevel());
                    } else {
                        msg = String.format(NativeUtil.getLanguageTextByKey("share_newyear_map_fail"), NativeUtil.getChallengeLevel());
                    }
                    break;
                default:
                    break;
            }
        } else if (0 == ShareConfig.gameType) {
            // gameType 0 uses the generic message with the title.
            msg = String.format(NativeUtil.getLanguageTextByKey("share_msg"), shareTitle);
        }
        Logger.debug("deep_link", "socialShare   msg:" + msg);

        final Activity activity = (Activity) Cocos2dxActivity.getContext();
        // The banner type is read once, before the dialog opens, so every channel button uses the
        // same pageId even if ShareConfig changes later.
        final int pageId = ShareConfig.getBannerType();
        final ShareParams params = new ShareParams();
        params.setDescription(msg);
        params.setUrl(shareImagePath);
        params.setPageId(pageId);

        // The dialog is built inside the posted runnable with a delay of 0. The params object is
        // created here and shared by all clicks of that dialog.
        FeedbackShareUtil.runDelayed(new Runnable() {
            @Override
            public void run() {
                new ShareDialog(activity, new ShareDialog.ShareDialogListener() {

                    @Override
                    public void onItemClick(View v) {
                        int id = v.getId();

                        // gameType is read again at click time, so a change after socialShare was
                        // called affects the scene. gameType 1 sets scene 2, gameType 0 sets scene
                        // 1 and logs an upload event, and any other type leaves the scene unset.
                        if (1 == ShareConfig.gameType) {
                            Logger.debug("deep_link","socialShare  截图分享");
                            params.setScene(2);
                        } else if (0 == ShareConfig.gameType) {
                            Logger.debug("deep_link","socialShare  h5分享");
                            ShareUtil.shareEventAndAudio(null, null);
                            params.setScene(1);
                            // The event name depends only on ShareConfig.mediaEnabled at click
                            // time.
                            if (ShareConfig.mediaEnabled) {
                                EventLogger.getInstance().logEvent("at_upload_img_finish");
                            } else {
                                EventLogger.getInstance().logEvent("at_upload_img_not_finish");
                            }
                        }

                        switch (id) {
                            case R.id.img_share_bottom_facebook:
                                // 分享到facebook
                                params.populate(2, pageId);
                                // Facebook goes through shareTo and needs only a network. Twitter
                                // and Line go through shareWith, which also requires the app to be
                                // installed.
                                shareTo(activity, params, 2);
                                break;
                            case R.id.img_share_bottom_system:
                                // The image path is dropped for the system chooser only when
                                // gameType is 0. gameType 1 keeps it.
                                if (0 == ShareConfig.gameType) {
                                    params.setUrl(null);
                                }
                                params.populate(5, pageId);
                                shareToSystem(activity, params);
                                break;
                            case R.id.img_share_bottom_twitter:
                                // 分享到twitter
                                params.populate(4, pageId);
                                shareToTwitter(activity, params);
                                break;
                            case R.id.img_share_bottom_line:
                                params.populate(12, pageId);
                                shareToLine(activity, params);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling reports 5 with 2, whatever successType the caller passed.
                        NativeUtil.shareCallbackOnGLThread(5, 2);
                    }


                }).show();
            }
        }, 0);

    }

    public void shareDelayed(final String shareLink, final String shareTitle, final String shareImagePath, final int successType) {
        // The share starts 1000 ms later through ThreadUtil. gameType is checked when the runnable
        // runs, not when shareDelayed is called.
        ThreadUtil.postDelayed(new Runnable(){

            @Override
            public void run(){
                if (3 == ShareConfig.gameType) {
                    ShareHelper.getInstance().anniversaryShare(shareLink, shareTitle, shareImagePath, successType);
                } else {
                    // Refreshing screenScale here feeds the gameMode 2 branch of socialShare.
                    // anniversaryShare does not read it.
                    ShareConfig.screenScale = NativeUtil.getRankPercent();
                    ShareHelper.getInstance().socialShare(shareLink, shareTitle, shareImagePath, successType);
                }
            }
        }, 1000);
    }

    private void anniversaryShare(final String shareLink, final String shareTitle, final String shareImagePath, final int successType) {
        Logger.debug("deep_link", "anniversaryShare");
        // The network check and the failure callback match socialShare, so the game sees the same
        // result whichever path shareDelayed picks.
        if (!NativeUtil.isNetworkAvailable()) {
            NativeUtil.toastTip(NativeUtil.getLanguageTextByKey("share_fb_have_no_network"));
            NativeUtil.shareCallbackOnGLThread(successType, 0);
            return;
        }
        FeedbackShareUtil.runDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog is anchored on AppActivity's reference, while the shares below use
                // the Cocos2d-x context as their activity.
                new ShareDialog(AppActivity.getActivityRef(), new ShareDialog.ShareDialogListener() {

                    @Override
                    public void onItemClick(final View v) {

                        final int id = v.getId();

                        // ShareConfig is updated only when a channel is clicked, so cancelling the
                        // dialog leaves the previous title and link in place.
                        ShareConfig.shareTitle = shareTitle;
                        ShareConfig.shareLink = shareLink;

                        final String msg = String.format(NativeUtil.getLanguageTextByKey("share_msg"), shareTitle);
                        Logger.debug("deep_link", "anniversaryShare      msg:" + msg + "  imgPath:" + shareImagePath);
                        // The params are built only after shareEventAndAudio reports onFinished.
                        // The post moves that work onto ThreadUtil's thread, and the clicked id is
                        // captured so the chosen channel is still known there.
                        ShareUtil.shareEventAndAudio(null,new ShareUtil.ShareCallback() {
                            @Override
                            public void onFinished() {
                                ThreadUtil.post(new Runnable(){

                                    @Override
                                    public void run(){
                                        final int pageId = ShareConfig.getBannerType();
                                        final ShareParams params = new ShareParams();
                                        params.setDescription(msg);
                                        params.setUrl(shareImagePath);
                                        params.setPageId(pageId);
                                        final Activity activity = (Activity) Cocos2dxActivity.getContext();
                                        switch (id) {
                                            case R.id.img_share_bottom_facebook:
                                                // 分享到facebook
                                                params.populate(2, pageId);
                                                shareTo(activity, params, 2);
                                                break;
                                            case R.id.img_share_bottom_twitter:
                                                // 分享到twitter
                                                params.populate(4, pageId);
                                                shareToTwitter(activity, params);
                                                break;
                                            case R.id.img_share_bottom_line:
                                                params.populate(12, pageId);
                                                shareToLine(activity, params);
                                                break;
                                            case R.id.img_share_bottom_system:
                                                params.populate(5, pageId);
                                                // The image path is cleared for the system chooser
                                                // after populate, so the chooser share gets no path.
                                                params.setUrl(null);
                                                shareToSystem(activity, params);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });

                            }
                        });

                    }

                    @Override
                    public void onCancel() {
                        NativeUtil.shareCallbackOnGLThread(5, 2);
                    }


                }).show();
            }
        }, 0);

    }

    public void shareCollection() {
        // Network failure reports type 2 with 0. The same pair is used by shareWarmup,
        // shareSongRank, sharePlainText, shareText, sharePicture and shareXmasPuzzle.
        if (!NativeUtil.isNetworkAvailable()) {
            NativeUtil.toastTip(NativeUtil.getLanguageTextByKey("share_fb_have_no_network"));
            NativeUtil.shareCallbackOnGLThread(2, 0);
            return;
        }

        FeedbackShareUtil.runDelayed(new Runnable() {
            @Override
            public void run() {
                new ShareDialog(AppActivity.getActivityRef(), new ShareDialog.ShareDialogListener() {

                    @Override
                    public void onItemClick(View v) {

                        // shareCollection on ShareUtil runs on each click before the params are
                        // built. Page id 20 is fixed for every channel, and no image path is set.
                        ShareUtil.shareCollection();
                        final String msg = NativeUtil.getLanguageTextByKey("Share_collection_txt");
                        final Activity activity = (Activity) Cocos2dxActivity.getContext();
                        final ShareParams params = new ShareParams();
                        params.setDescription(msg);
                        switch (v.getId()) {
                            case R.id.img_share_bottom_facebook:
                                // 分享到facebook
                                params.populate(2, 20);
                                shareTo(activity, params, 2);
                                break;
                            case R.id.img_share_bottom_twitter:
                                // 分享到twitter
                                params.populate(4, 20);
                                shareToTwitter(activity, params);
                                break;
                            case R.id.img_share_bottom_line:
                                params.populate(12, 20);
                                shareToLine(activity, params);
                                break;
                            case R.id.img_share_bottom_system:
                                params.populate(5, 20);
                                params.setUrl(null);
                                shareToSystem(activity, params);
                                break;
                            default:
                                break;
                        }

                    }

                    @Override
                    public void onCancel() {
                        NativeUtil.shareCallbackOnGLThread(5, 2);
                    }


                }).show();
            }
        }, 0);
    }

    /**
     * 预售分享
     */
    public void shareWarmup() {
        long timeStamp = System.currentTimeMillis();
        // 500毫秒内的重复调用直接忽略
        if (timeStamp - lastWarmupTime < 500) {
            return;
        }
        // The timestamp is stored before the network check, so an offline attempt still blocks
        // further calls for 500 ms.
        lastWarmupTime = timeStamp;

        if (!NativeUtil.isNetworkAvailable()) {
            NativeUtil.toastTip(NativeUtil.getLanguageTextByKey("share_fb_have_no_network"));
            NativeUtil.shareCallbackOnGLThread(2, 0);
            return;
        }
        final ShareUtil.ShareCallback callback = new ShareUtil.ShareCallback() {
            @Override
            public void onFinished() {
                // The stored H5 URL goes into the title field. If it is empty, onFinished does
                // nothing, and the game gets no share callback from this path.
                String shareTitle = PrefsUtil.getStringOrDefault("key_share_h5_url", "");
                if (!TextUtils.isEmpty(shareTitle)) {
                    String imageUrl = PrefsUtil.getStringOrDefault("key_share_bannner_url", "");
                    // A missing stored banner URL falls back to the fixed default image address.
                    if (TextUtils.isEmpty(imageUrl))
                        imageUrl = "http://static.example/beta/tmp/001-1.png";
                    String msg = String.format(NativeUtil.getLanguageTextByKey("Presale_share"));
                    ShareParams params = new ShareParams();
                    params.setDescription(msg);
                    params.setTitle(shareTitle);
                    params.setImageUrl(imageUrl);
                    params.setPageId(19);
                    params.setAppName(NativeUtil.getLanguageTextByKey("sharepic_app_name"));
                    Activity activity = (Activity) Cocos2dxActivity.getContext();
                    // canShareFacebook returns true, so the choice rests on isFacebookInstalled.
                    // Without Facebook the system chooser is used, with the URL cleared.
                    if (canShareFacebook() && NativeUtil.isFacebookInstalled()) {
                        params.setShareType(2);
                        shareTo(activity, params, 2);
                    } else {
                        params.setShareType(5);
                        params.setUrl(null);
                        shareToSystem(activity, params);
                    }
                }
            }
        };
            // The share runs only inside the callback, after ShareUtil has fetched the "warmup"
            // URLs.
            ShareUtil.fetchShareUrls("warmup", callback);
    }


    /**
     * 情人卡 通用分享
     */
    public void shareValentine(String imgPath, int type, String name) {
        if (!NativeUtil.isNetworkAvailable()) {
            NativeUtil.toastTip(NativeUtil.getLanguageTextByKey("share_fb_have_no_network"));
            NativeUtil.shareCallbackOnGLThread(type, 0);
            return;
        }
        // The title and link become the song name and score before the message is chosen. A
        // non-empty name gets the personalized text, and null or an empty string gets the generic
        // one.
        ShareConfig.shareTitle = NativeUtil.getSongName();
        ShareConfig.shareLink = NativeUtil.getScore();

        String msg;
        if (!TextUtils.isEmpty(name)) {
            msg = String.format(NativeUtil.getLanguageTextByKey("share_valentine_fb_name"), name);
        } else {
            msg = String.format(NativeUtil.getLanguageTextByKey("share_valentine_fb"));
        }

        final int pageId = ShareConfig.getBannerType();
        final ShareParams params = new ShareParams();
        params.setDescription(msg);
        params.setUrl(imgPath);
        params.setPageId(pageId);
        ShareUtil.shareEventAndAudio(null, null);
        final Activity activity = (Activity) Cocos2dxActivity.getContext();
        // The channel is tried in order: Facebook if installed, else WeChat with the image path
        // cleared, else the system chooser with the path kept. No dialog is shown.
        if (canShareFacebook() && NativeUtil.isFacebookInstalled()) {
            params.populate(2, pageId);
            shareTo(activity, params, 2);
        } else if (NativeUtil.isWeChatInstalled()) {
            params.populate(6, pageId);
            params.setUrl(null);
            shareToWeChat(activity, params);
        }else {
            params.populate(5, pageId);
            shareToSystem(activity, params);
        }
    }

    public void shareSongMix(final Activity activity, final String songName, final String cmId, final String imgPath, int successType) {
        if (!NativeUtil.isNetworkAvailable()) {
            NativeUtil.toastTip(NativeUtil.getLanguageTextByKey("share_fb_have_no_network"));
            NativeUtil.shareCallbackOnGLThread(successType, 0);
            return;
        }
        FeedbackShareUtil.runDelayed(new Runnable() {
            @Override
            public void run() {
                new ShareDialog(activity, new ShareDialog.ShareDialogListener() {

                    @Override
                    public void onCancel() {
                        NativeUtil.shareCallbackOnGLThread(5, 2);
                    }

                    @Override
                    public void onItemClick(View v) {
                        // Only the title is set in ShareConfig here. The message, banner page id
                        // and params are rebuilt on each click, and the event is logged under
                        // "song_mix".
                        ShareConfig.shareTitle = songName;
                        final String msg = NativeUtil.getLanguageTextByKey("favorites_diy_share_txt2");
                        final int pageId = ShareConfig.getBannerType();
                        final ShareParams params = new ShareParams();
                        params.setDescription(msg);
                        params.setUrl(imgPath);
                        params.setPageId(pageId);
                        ShareUtil.shareEventAndAudio("song_mix", null);

                        switch (v.getId()) {
                            case R.id.img_share_bottom_facebook:
                                // 分享到facebook
                                params.populate(2, pageId);
                                shareTo(activity, params, 2);
                                break;
                            case R.id.img_share_bottom_twitter:
                                // 分享到twitter
                                params.populate(4, pageId);
                                shareToTwitter(activity, params);
                                break;
                            case R.id.img_share_bottom_line:
                                params.populate(12, pageId);
                                shareToLine(activity, params);
                                break;
                            case R.id.img_share_bottom_system:
                                params.populate(5, pageId);
                                // Unlike socialShare and anniversaryShare, the system chooser here
                                // keeps the image path.
                                shareToSystem(activity, params);
                                break;
                            default:
                                break;
                        }

                    }

                }).show();
            }
        }, 0);
    }

    /**
     * 分享排行榜
     * @param shareType 6、8 为排行榜分享, 7、9 为歌曲排名分享
     * @param bgPath 分享图片路径
     */
    public void shareSongRank(final int shareType, final String bgPath) {
        if (!NativeUtil.isNetworkAvailable()) {
            NativeUtil.toastTip(NativeUtil.getLanguageTextByKey("share_fb_have_no_network"));
            NativeUtil.shareCallbackOnGLThread(2, 0);
            return;
        }

        final Activity activity = (Activity) Cocos2dxActivity.getContext();
        FeedbackShareUtil.runDelayed(new Runnable() {
            @Override
            public void run() {
                new ShareDialog(activity, new ShareDialog.ShareDialogListener() {

                    @Override
                    public void onCancel() {
                        NativeUtil.shareCallbackOnGLThread(5, 2);
                    }

                    @Override
                    public void onItemClick(View v) {

                        final String msg;
                        List<RankEntry> entries = null;
                        // Types 6 and 8 read the rank list, and 7 and 9 read the score list. Any
                        // other type leaves entries null, gets a null message and is still shared
                        // with the image.
                        if (6 == shareType || 8 == shareType) {
                            entries = RankManager.getInstance().getRankList();
                        } else if (7 == shareType || 9 == shareType) {
                            entries = RankManager.getInstance().getScoreList();
                        }
                        int rank = -1;
                        Account player = RankManager.getInstance().getPlayer();
                        if (player != null) {
                            String id = player.getFbid();
                            // The player's index is turned into a 1-based rank. For example, index
                            // 2 gives rank 3. If there is no player, rank stays -1, and a player
                            // missing from the list gets rank 0; both counts below then stay 0.
                            rank = RankManager.getInstance().indexOfFbid(id, entries);
                            rank = rank + 1;
                        }

                        int tracyCount = 0;
                        int rankCount = 0;
                        if (rank > 0) {
                            // This is the number of entries after the player's position. With 10
                            // entries and rank 3, tracyCount is 7 and rankCount is 3. Entries are
                            // read here only when the player is in the list.
                            tracyCount = entries.size() - rank;
                            rankCount = rank;
                        }

                        // 文案替换
                        if (6 == shareType || 8 == shareType) {
                            // The rank-list text receives the count of entries after the player,
                            // then the player's rank. The song text receives the current song
                            // name, then the rank.
                            msg = String.format(NativeUtil.getLanguageTextByKey("shareshow_text5"), tracyCount, rankCount);
                        } else if (7 == shareType || 9 == shareType) {
                            msg = String.format(NativeUtil.getLanguageTextByKey("shareshow_text4"), NativeUtil.getSongName(), rankCount);
                        } else {
                            msg = null;
                        }

                        final ShareParams params = new ShareParams();
                        params.setDescription(msg);
                        params.setUrl(bgPath);
                        switch (v.getId()) {
                            case R.id.img_share_bottom_facebook:
                                // 分享到facebook
                                params.populate(2, shareType);
                                shareTo(activity, params, 2);
                                break;
                            case R.id.img_share_bottom_twitter:
                                // 分享到twitter
                                params.populate(4, shareType);
                                shareToTwitter(activity, params);
                                break;
                            case R.id.img_share_bottom_line:
                                params.populate(12, shareType);
                                shareToLine(activity, params);
                                break;
                            case R.id.img_share_bottom_system:
                                params.populate(5, shareType);
                                shareToSystem(activity, params);
                                break;
                            default:
                                break;
                        }

                    }

                }).show();
            }
        }, 0);
    }

    /**
     * 通用分享接口
     *
     * @param type 页面id
     * @param imgPath 分享图片路径
     */
    public void sharePlainText(final int type, final String imgPath) {
        if (!NativeUtil.isNetworkAvailable()) {
            NativeUtil.toastTip(NativeUtil.getLanguageTextByKey("share_fb_have_no_network"));
            NativeUtil.shareCallbackOnGLThread(2, 0);
            return;
        }

        final ShareParams params = new ShareParams();
        // A single space is used as the description, and the shared image carries the content.
        // These params are created once, outside the dialog, so repeated clicks reuse and
        // re-populate the same object.
        params.setDescription(" ");
        params.setUrl(imgPath);

        final Activity activity = (Activity) Cocos2dxActivity.getContext();
        FeedbackShareUtil.runDelayed(new Runnable() {
            @Override
            public void run() {
                new ShareDialog(activity, new ShareDialog.ShareDialogListener() {

                    @Override
                    public void onCancel() {
                        NativeUtil.shareCallbackOnGLThread(5, 2);
                    }

                    @Override
                    public void onItemClick(View v) {

                        switch (v.getId()) {
                            case R.id.img_share_bottom_facebook:
                                // 分享到facebook
                                params.populate(2, type);
                                shareTo(activity, params, 2);
                                break;
                            case R.id.img_share_bottom_twitter:
                                // 分享到twitter
                                params.populate(4, type);
                                shareToTwitter(activity, params);
                                break;
                            case R.id.img_share_bottom_line:
                                params.populate(12, type);
                                shareToLine(activity, params);
                                break;
                            case R.id.img_share_bottom_system:
                                params.populate(5, type);
                                shareToSystem(activity, params);
                                break;
                            default:
                                break;
                        }
                    }

                }).show();
            }
        }, 0);
    }

    /**
     * 通用的纯文字分享
     * @param type 页面id
     * @param imgPath 分享图片路径
     * @param content 分享文案
     */
    public void shareText(int type, String imgPath, String content) {
        // No dialog is shown. The share goes straight to Facebook if it is installed, otherwise to
        // the system chooser with the image path kept.
        if (!NativeUtil.isNetworkAvailable()) {
            NativeUtil.toastTip(NativeUtil.getLanguageTextByKey("share_fb_have_no_network"));
            NativeUtil.shareCallbackOnGLThread(2, 0);
            return;
        }
        ShareParams params = new ShareParams();
        params.setDescription(content);
        params.setUrl(imgPath);
        final Activity activity = (Activity) Cocos2dxActivity.getContext();
        if (canShareFacebook() && NativeUtil.isFacebookInstalled()) {
            params.populate(2, type);
            shareTo(activity, params, 2);
        } else {
            params.populate(5, type);
            shareToSystem(activity, params);
        }
    }

    /**
     * 带文案的截图分享
     */
    public void sharePicture(final int type, final String imgPath, final String content) {
        if (!NativeUtil.isNetworkAvailable()) {
            NativeUtil.toastTip(NativeUtil.getLanguageTextByKey("share_fb_have_no_network"));
            NativeUtil.shareCallbackOnGLThread(2, 0);
            return;
        }

        final ShareParams params = new ShareParams();
        params.setDescription(content);
        params.setUrl(imgPath);
        // Scene 2 is set once on params built outside the dialog, and every channel reuses them
        // with the caller's content.
        params.setScene(2);

        final Activity activity = (Activity) Cocos2dxActivity.getContext();
        FeedbackShareUtil.runDelayed(new Runnable() {
            @Override
            public void run() {
                new ShareDialog(activity, new ShareDialog.ShareDialogListener() {

                    @Override
                    public void onCancel() {
                        NativeUtil.shareCallbackOnGLThread(5, 2);
                    }

                    @Override
                    public void onItemClick(View v) {
                        NativeUtil.getLanguageTextByKey("share_xmas_puzzle");
                        switch (v.getId()) {
                            case R.id.img_share_bottom_facebook:
                                // 分享到facebook
                                params.populate(2, type);
                                shareTo(activity, params, 2);
                                break;
                            case R.id.img_share_bottom_twitter:
                                // 分享到twitter
                                params.populate(4, type);
                                shareToTwitter(activity, params);
                                break;
                            case R.id.img_share_bottom_line:
                                params.populate(12, type);
                                shareToLine(activity, params);
                                break;
                            case R.id.img_share_bottom_system:
                                params.populate(5, type);
                                shareToSystem(activity, params);
                                break;
                            default:
                                break;
                        }
                    }

                }).show();
            }
        }, 0);
    }

    /**
     * 节日拼图分享
     */
    public void shareXmasPuzzle(final int type, final String imgPath) {
        if (!NativeUtil.isNetworkAvailable()) {
            NativeUtil.toastTip(NativeUtil.getLanguageTextByKey("share_fb_have_no_network"));
            NativeUtil.shareCallbackOnGLThread(2, 0);
            return;
        }

        final Activity activity = (Activity) Cocos2dxActivity.getContext();
        FeedbackShareUtil.runDelayed(new Runnable() {
            @Override
            public void run() {
                new ShareDialog(activity, new ShareDialog.ShareDialogListener() {

                    @Override
                    public void onCancel() {
                        NativeUtil.shareCallbackOnGLThread(5, 2);
                    }

                    @Override
                    public void onItemClick(View v) {
                        // The fixed puzzle text and the image path go into fresh params built on
                        // each click, so nothing from an earlier click carries over.
                        String msg = NativeUtil.getLanguageTextByKey("share_xmas_puzzle");
                        final ShareParams params = new ShareParams();
                        params.setDescription(msg);
                        params.setUrl(imgPath);
                        switch (v.getId()) {
                            case R.id.img_share_bottom_facebook:
                                // 分享到facebook
                                params.populate(2, type);
                                shareTo(activity, params, 2);
                                break;
                            case R.id.img_share_bottom_twitter:
                                // 分享到twitter
                                params.populate(4, type);
                                shareToTwitter(activity, params);
                                break;
                            case R.id.img_share_bottom_line:
                                params.populate(12, type);
                                shareToLine(activity, params);
                                break;
                            case R.id.img_share_bottom_system:
                                params.populate(5, type);
                                shareToSystem(activity, params);
                                break;
                            default:
                                break;
                        }
                    }

                }).show();
            }
        }, 0);
    }

	public void shareWebView(int pageId, String appName, String desp, String imgUrl, String webUrl) {
		// The share runs only while the web view activity is alive. When its weak reference is
		// null or cleared, the call does nothing and reports nothing.
		if (WebViewActivity.activityRef != null && WebViewActivity.activityRef.get() != null) {
			Activity activity = WebViewActivity.activityRef.get();
			ShareParams params = new ShareParams();
			params.setAppName(appName);
			params.setDescription(desp);
			params.setImageUrl(imgUrl);
			// The web URL is stored in the title field. The share is always type 2 through
			// shareTo, so only the network is checked.
			params.setTitle(webUrl);
			params.setPageId(pageId);
			params.setShareType(2);

			shareTo(activity, params, 2);
		}
	}

    /**
     * 根据shareType进行分享
     */
    public void shareByType(Activity activity, ShareParams params) {
        // 1 and 2 go to shareTo with the same number, 3 to shareToDefault, 4 to Twitter, 5 to the
        // system chooser and 6 to WeChat. Both 7 and 12 go to shareToOther, and 9 goes to shareTo
        // with type 4. Any other value, such as 8, does nothing. Return values are discarded.
        int shareType = params.getShareType();
        switch (shareType) {
            case 1:
                shareTo(activity, params, 1);
                break;
            case 2:
                shareTo(activity, params, 2);
                break;
            case 3:
                shareToDefault(activity, params);
                break;
            case 4:
            	shareToTwitter(activity, params);
                break;
            case 5:
                shareToSystem(activity, params);
                break;
            case 6:
                shareToWeChat(activity, params);
                break;
            case 7:
                shareToOther(activity, params);
                break;
            case 9:
                shareTo(activity, params, 4);
                break;
			case 12:
				shareToOther(activity, params);
				break;
            default:
                break;
        }
    }

    public boolean shareSpeedAsync(final int pageId) {
        final Activity activity = (Activity) Cocos2dxActivity.getContext();
        // The work is posted to the UI thread, and the method returns true at once, before knowing
        // whether any share started.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareParams params = new ShareParams();
                String content = NativeUtil.getLanguageTextByKey("share_how_fast");
                params.setDescription(content);
                // The title field holds the share URL built for type 1 and this page.
                params.setTitle(ShareConfig.getShareUrl(1, pageId));
                // Facebook is tried first with type 1, then WeChat with type 6, then the system
                // chooser with type 5. Each branch gets the same URL in the title.
                if (canShareFacebook() && NativeUtil.isFacebookInstalled()) {
                    params.populate(1, pageId);
                    shareTo(activity, params, 1);
                } else if (NativeUtil.isWeChatInstalled()) {
                    params.populate(6, pageId);
                    shareToWeChat(activity, params);
                } else {
                    params.populate(5, pageId);
                    shareToSystem(activity, params);
                }
            }
        });
        return true;
    }

    public boolean shareSpeedToFacebook(final int pageId) {
        final Activity activity = (Activity) Cocos2dxActivity.getContext();
        // Unlike shareSpeedAsync, no fallback is tried: type 1 always goes to shareTo, which
        // checks only the network. The returned true says nothing about the outcome.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareParams params = new ShareParams();
                String content = NativeUtil.getLanguageTextByKey("share_how_fast");
                params.setDescription(content);
                params.setTitle(ShareConfig.getShareUrl(1, pageId));
                params.populate(1, pageId);
                shareTo(activity, params, 1);
            }
        });
        return true;
    }

	public boolean shareInvite(final int pageId, final String extra) {
		final Activity activity = (Activity) Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ShareParams params = new ShareParams();
				params.setExtra(extra);
				String content = NativeUtil.getLanguageTextByKey("invite_index");
				params.setDescription(content);
				params.setPageId(pageId);
				// Share type 9 is stored while shareTo gets 4, which matches the way shareByType
				// routes type 9. The caller's extra string is attached to the params.
				params.setShareType(9);
				shareTo(activity, params, 4);


			}
		});
		return true;
	}

    public void setShareCallback(ShareListener callback) {
        listener = callback;
    }

	public interface ShareListener{
	}

	/**
	 * Both listener interfaces declare no methods, so any object can be passed to
	 * setShareCallback.
	 */
	public interface ShareCallback extends ShareListener {
	}
    

    public void reportShareData(int uiAction, int failReason, int shareDuration, int shareType){
        int shareLocation = 0;
        // Share location is 0 unless uiAction is 600 or 601. For those it is 4 when
        // ShareUtil.isEvenDevice is set, else 3.
        if (uiAction == 600 || uiAction == 601) {
            shareLocation = ShareUtil.isEvenDevice ? 4 : 3;
        }
        // The fail reason is rewritten only for uiAction 930 with reason 6300 and share types 3 to
        // 5. For example, (930, 6300, d, 4) becomes 6352 while SongMixShareActivity is showing and
        // 6351 otherwise. Other inputs pass through unchanged.
        if (uiAction == 930 && failReason == 6300) {
            if (shareType == 3 || shareType == 4 || shareType == 5) {
                failReason = SongMixShareActivity.isShowing? 6352 : 6351;
            }
        }

        NativeUtil.reportShareData(uiAction, failReason, shareDuration, shareType, shareLocation);
    }

    public void reportHttpException(int statusCode, String errMsg, String url, long costTime) {
        // The native call takes the URL before the error message, the reverse of this method's
        // parameters. costTime is cast to int, so values above Integer.MAX_VALUE wrap. The network
        // type and error class are derived here from the app context and the message.
        NativeUtil.reportHttpException(statusCode, url, errMsg, (int)costTime,
                NetworkUtil.getNetworkType(GameApp.appContext), NetworkUtil.classifyError(NetworkUtil.parseMessage(errMsg)));
    }

    public void reportMessagePush(String name, String tag, int action) {
        NativeUtil.reportMessagePush(name, tag, action);
    }

    public void reportWhitetile2Class(int insertChips, int isGameOver, int songId, int giftId) {
        NativeUtil.reportWhitetile2Class(insertChips, isGameOver, songId, giftId);
    }

    public boolean isGuestMode(){
        // A user bucket of 0 counts as guest mode, and any other value as not guest.
        return FeedbackShareUtil.getUserBucket() == 0;
    }

    public long getLastShareId() {
        return lastShareId;
    }

    public void setLastShareId(long lastShareId) {
        this.lastShareId = lastShareId;
    }

    public static String getTodayString() {
        final Date dateTime = new Date();
        // Formats the current time with the shared formatter, so the result depends on the device
        // clock and default time zone.
        return dateFormat.format(dateTime);
    }

    /**
     * Returns true unconditionally, so the canShareFacebook() && isFacebookInstalled() checks in
     * this class depend on the install check alone.
     */
    public boolean canShareFacebook() {
        return true;
    }

}
