/*
 * Connects the Java layer with native game code through static entry points. Most public static
 * methods are thin wrappers that pass their arguments unchanged to one shared NativeInterface
 * instance, sDelegate, and return its result. The many static native declarations have their
 * bodies in a native library. A few methods do their own work instead: reportData checks
 * Cocos2dxHelper init flags before calling native code, getAppsFlyerUID and getGpChannel read
 * preferences, isHeteromorphism probes the device once and caches the answer, and the GDPR methods
 * act on the current AppActivity. The only shared mutable state is sDelegate and the cached
 * sIsHeteromorphism flag, and nothing here requires the wrappers to be called in any order.
 */
package com.ixvotec.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.ixvotec.base.util.InfocLogger;
import com.ixvotec.internalpush.IxvoTecSdkInfo;
import com.ixvotec.internalpush.prefs.PushPrefs;
import com.ixvotec.policy.gdpr.GdprHelper;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class NativeUtil {
    /**
     * Gold source tags kept as public string constants. Code that compares against them sees the
     * string values, so changing a value changes meaning for every matcher, while renaming a
     * constant only affects Java references.
     */
    public static final String ADDGOLD_SOURCE_CARD_INSTALL = "gold_source_card_install";
    public static final String ADDGOLD_SOURCE_GIFT_CONVERT = "gold_source_gift_convert";
    public static final String ADDGOLD_SOURCE_MSGBOX_REMIND_GIFT = "gold_source_msgbox_add_remind_gift";
    public static final String ADDGOLG_SOURCE_H5 = "gold_source_h5";

    /**
     * Ad status codes numbered 1 to 5. Any code that compares against the raw ints depends on
     * these exact values, so inserting or renumbering one shifts the meaning of every later code.
     */
    public final static int AD_SHOW = 1;
    public final static int AD_COMPLETED = 2;
    public final static int AD_CANCEL = 3;
    public final static int AD_CLOSE = 4;
    public final static int AD_CANNOT_SHOW = 5;

    /**
     * Private int codes in three groups: 1001 to 1003 here, 0 to 4 for the ACTION_ values and 0 to
     * 5 for the UI_ values. Being private static final, they can only be referenced from inside
     * this class.
     */
    private static final int NOTIFY_ACTION = 1003;
    private static final int NOTIFY_STATE = 1002;
    private static final int MAIN_SHOW = 1001;

    private static final int ACTION_GET_PRICE = 0;
    private static final int ACTION_INIT_PAYMENT = 1;
    private static final int ACTION_QUERY_ORDERS = 2;
    private static final int ACTION_PURCHASE = 3;
    private static final int ACTION_CONSUME_ORDER = 4;

    private static final int UI_HOME = 0;
    private static final int UI_MUSIC = 1;
    private static final int UI_HALL = 2;
    private static final int UI_SETTING = 3;
    private static final int UI_GAMEING = 4;
    private static final int UI_RESULT = 5;

    /**
     * Native declarations like these are bound by the JVM to JNI symbols built from the package,
     * class and method name. Moving or renaming the class or any of these methods breaks that
     * link, and the first call then throws UnsatisfiedLinkError.
     */
    public static native void doNotificationAction(int id, String activityName);
    public static native void showNotificationNative(int subscriberId, String mandatoryMessage, String additionalMessage, String data);
    public static native void notifySelectImageResult(boolean result, String filePath);
    public static native void onEditTextDone(String result);

    /**
     * Forwards an event to native code only once the Cocos2dx side reports that it is initialised.
     * For example, in a process where only sInited_service is true, the call still goes through,
     * while with both flags false nothing is sent and false is returned.
     */
    public static boolean reportData(String name, String data, boolean flag) {
        boolean inited = false;
        // Either flag is enough, so this works whether the UI side or the service side has
        // completed initialisation.
        if(Cocos2dxHelper.sInited || Cocos2dxHelper.sInited_service) {
            inited = true;
        }

        if(inited) {
            // The event is dropped rather than queued when neither flag is set, so callers that
            // need delivery must check the return value and retry themselves.
            reportData1(name, data, flag);
        }

        // The return value tells whether the data was handed to native code, not whether native
        // code accepted it.
        return inited;
    }

    /**
     * Private, so Java code can only reach it through reportData, and every Java-side call passes
     * the init-flag guard first.
     */
    private static native void reportData1(String name, String data, boolean flag);

    /**
     * Like most methods below, this one adds no checks of its own: its arguments and result pass
     * straight through sDelegate. What happens on null, empty or failing input is therefore
     * decided entirely by NativeInterfaceImpl.
     */
    public static String getUUID() {
        return sDelegate.getDeviceUuid();
    }

    public static String readFile(String path) {
        return sDelegate.readFileText(path);
    }

    public static String getHardware() {
        return sDelegate.getHardwareName();
    }

    public static void startMessageBox(int type) {
        sDelegate.startMessageBox(type);
    }

    /**
     * The public name describes the caller's use of the answer, while the delegate method it maps
     * to is named differently. Outside callers link against the public name, so only the delegate
     * side can be renamed without touching them.
     */
    public static boolean isNotShowLoadingInPurchasing() {
        return sDelegate.isNaranyaChannel();
    }

    /**
     * Returns the navigation bar height as an int from the delegate, not a yes/no answer.
     * isHaveVirtualButton further down gives whether the bar is shown.
     */
    public static int getVirtualButton() {
        return sDelegate.getNavigationBarHeight();
    }

    public static void sendWebLoginstatus(String status) {
        sDelegate.pushWebData(status);
    }

    public static void toastTip(String text) {
        sDelegate.showToast(text);
    }

    public static String getpkName() {
        return sDelegate.getPackageName();
    }

    public static int getUserEnableMix() {
        return sDelegate.getUserEnableMix();
    }

    public static boolean ShareMusicTrack(String track, int first, int second) {
        return sDelegate.shareMusicTrack(track, first, second);
    }

    public static void onBackKeyClicked() {
        sDelegate.onBackKeyClicked();
    }

    public static String getProduct() {
        return sDelegate.getProductName();
    }

    public static void loginInReqFriendPermission() {
        sDelegate.loginInReqFriendPermission();
    }

    public static void setLanguage(String language, String country) {
        sDelegate.setLanguage(language, country);
    }

    public static int getPlatformType() {
        return sDelegate.getPlatformType();
    }

    /**
     * Returns the platform SDK level as an int; getOSVersion further down returns the same kind of
     * information as a string from a different delegate method.
     */
    public static int getSdkVer() {
        return sDelegate.getSdkInt();
    }

    /**
     * Callback-style wrappers such as this one hand their data to the delegate rather than to the
     * native getPriceCallback declared near the end of the class. Any link between the two lies
     * inside the delegate.
     */
    public static void onGetPriceCallback(String price) {
        sDelegate.onGetPriceCallback(price);
    }

    public static String getDevice() {
        return sDelegate.getDeviceName();
    }

    public static boolean isWeiboInstalled() {
        return sDelegate.isWeiboInstalled();
    }

    public static void showGiftConvertDialog() {
        sDelegate.showGiftConvertDialog();
    }

    public static void loginGameCenterSuccess(int platform, boolean success) {
        sDelegate.loginGameCenterSuccess(platform, success);
    }

    public static void onPayCallback(int result) {
        sDelegate.onPayCallback(result);
    }

    /**
     * Three phone-config entry points use different delegate methods. This one reads from assets,
     * getPhoneCfg asks for the latest config, and getPhoneCfgVer parses a version out of config
     * text passed in by the caller.
     */
    public static String readPhoneCfgFromAsset() {
        return sDelegate.readPhoneConfigFromAssets();
    }

    public static void notifyCurrentMsgIconInvalid() {
        sDelegate.notifyCurrentMsgIconInvalid();
    }

    public static boolean isWiredHeadsetOn() {
        return sDelegate.isWiredHeadsetConnected();
    }

    /**
     * Getter half of a pair with setDecodeSimpleTime. The setter also returns an int, whose value
     * comes from the delegate.
     */
    public static int getDecodeSimpleTime() {
        return sDelegate.getDecodeSimpleTime();
    }

    /**
     * First of three startWebView overloads. The no-argument, url and url-plus-type forms map to
     * three different delegate methods (startWebView, openWebViewDefault and openWebView), so
     * adding an argument changes which delegate code runs.
     */
    public static void startWebView() {
        sDelegate.startWebView();
    }

    public static boolean isTwitterInstalled() {
        return sDelegate.isTwitterInstalled();
    }

    /**
     * Methods ending in OnGLThread forward directly with no thread switch here, so the delegate
     * runs on whatever thread made the call.
     */
    public static void reqInvitableFriendsCallbackOnGLThread(int errcode, String info) {
        sDelegate.onReqInvitableFriendsCallback(errcode, info);
    }

    public static void openRanking(int type, String data) {
        sDelegate.openRanking(type, data);
    }

    public static void playGamesOver() {
        sDelegate.trackGameOver();
    }

    public static void doRateUs() {
        sDelegate.openRatingPage();
    }

    public static void adPrepare(int adType) {
        sDelegate.adPrepare(adType);
    }

    /**
     * Diamond changes reach the delegate through two routes: onDiamondModify takes a direction
     * flag and a count, while costDiamond takes only a count.
     */
    public static void onDiamondModify(boolean isAdd, int count) {
        sDelegate.onDiamondModify(isAdd, count);
    }

    public static boolean isInstalled(String packageName) {
        return sDelegate.isPackageInstalled(packageName);
    }

    public static void startWebView(String url) {
        sDelegate.openWebViewDefault(url);
    }

    /**
     * Typed cloud-config lookups (string, long, double, boolean, int) all take a function id,
     * section, key and caller default, passing the default through unchanged. The delegate alone
     * decides when the default is returned, for example on a missing key.
     */
    public static String getStringValue(int function, String section, String key, String defValue) {
        return sDelegate.getCloudStringWithDefault(function, section, key, defValue);
    }

    public static void energyShare(int type) {
        sDelegate.energyShare(type);
    }

    public static void sendEmailCallbackOnGLThread(int errcode) {
        sDelegate.onSendEmailCallback(errcode);
    }

    public static int getMessageCountWithRedDot() {
        return sDelegate.getMessageCountWithRedDot();
    }

    public static void toastTipAtCenter(String text, boolean flag) {
        sDelegate.toastTipAtCenter(text, flag);
    }

    public static void onCLanguage() {
        sDelegate.onCLanguage();
    }

    public static String getMcc() {
        return sDelegate.getMobileCountryCode();
    }

    public static int getTadId() {
        return sDelegate.getTadId();
    }

    /**
     * Returns the delegate's latest phone config as a string; see readPhoneCfgFromAsset for the
     * asset-based read.
     */
    public static String getPhoneCfg() {
        return sDelegate.getLatestPhoneConfig();
    }

    public static void loginIn(int platform) {
        sDelegate.loginIn(platform);
    }

    public static String getChannel() {
        return sDelegate.getMarketChannel();
    }

    public static boolean isBaidu() {
        return sDelegate.isBaidu();
    }

    public static boolean isXiaoMi() {
        return sDelegate.isXiaoMi();
    }

    public static void exitBaidu() {
        sDelegate.exitBaidu();
    }

    public static boolean isFacebookInstalled() {
        return sDelegate.isFacebookInstalled();
    }

    public static void sendNotifyUpdate() {
        sDelegate.sendNotifyUpdate();
    }

    public static void setNotifyUpdateFlag() {
        sDelegate.setNotifyUpdateFlag();
    }

    public static int getPurchaseChannelType() {
        return sDelegate.getPurchaseChannelType();
    }

    /**
     * The public name getID maps to the delegate's build id, not to a device or user id.
     */
    public static String getID() {
        return sDelegate.getBuildId();
    }

    public static long getLongValue(int function, String section, String key, long defValue) {
        return sDelegate.getCloudLong(function, section, key, defValue);
    }

    public static boolean isNotVerifyStateInPurchasing() {
        return sDelegate.isNaranyaPlatform();
    }

    public static String getFilesDir() {
        return sDelegate.getFilesDirPath();
    }

    public static void reqMeInfo(int platform) {
        sDelegate.reqMeInfo(platform);
    }

    public static String getVersionCode() {
        return sDelegate.getVersionCode();
    }

    public static void onSendOrderInfo(String orderId, String result) {
        sDelegate.onSendOrderInfo(orderId, result);
    }

    /**
     * Two doAction overloads: the one-string and three-string forms are chosen at compile time by
     * argument count, and each maps to the delegate overload of the same shape.
     */
    public static String doAction(int action, String data) {
        return sDelegate.doAction(action, data);
    }

    public static String doAction(int action, String first, String second, String third) {
        return sDelegate.doAction(action, first, second, third);
    }

    public static void onSendSubscribeState(int state, String data) {
        sDelegate.onSendSubscribeState(state, data);
    }

    public static void onGetSubscribeInfoCallback(String info) {
        sDelegate.onGetSubscribeInfoCallback(info);
    }

    public static void onSubscribePayCallback(String orderId, String productId, String extraData) {
        sDelegate.onSubscribePayCallback(orderId, productId, extraData);
    }

    public static void setExitGameShow(boolean show) {
        sDelegate.setExitGameShow(show);
    }

    public static String getYYBInfo() {
        return sDelegate.getYYBInfo();
    }

    /**
     * Cloud lookup without a section or default. Its array counterpart, getDatas, returns String[]
     * from the delegate.
     */
    public static String getData(int function, String key) {
        return sDelegate.getCloudString(function, key);
    }

    public static String getCountryCode() {
        return sDelegate.getCountryCode();
    }

    public static String getOSVersion() {
        // String form of the OS version, taken from the delegate's SDK version string.
        return sDelegate.getSdkVersionString();
    }

    public static void onDebugInfoUploadRes(int resultCode) {
        sDelegate.onUploadDebugInfoResult(resultCode);
    }

    public static void socialShare(String title, String content, String path, int platform) {
        sDelegate.socialShare(title, content, path, platform);
    }

    public static long getActiveResumeEndTime() {
        return sDelegate.getActiveResumeEndTime();
    }

    public static void preSalesShare() {
        sDelegate.preSalesShare();
    }

    /**
     * Ads are addressed by the same (adType, scene, extra) triple across showAd, dismissAd and
     * showBusinessAd. The canAdShow and canBusinessAdShow checks take that triple plus a boolean
     * flag.
     */
    public static void showAd(int adType, int scene, int extra) {
        sDelegate.showAd(adType, scene, extra);
    }

    public static void dismissAd(int adType, int scene, int extra) {
        sDelegate.dismissAd(adType, scene, extra);
    }

    public static String getBoard() {
        return sDelegate.getBoardName();
    }

    public static void wechatPublicRewardCallback() {
        sDelegate.wechatPublicRewardCallback();
    }

    public static boolean startGooglePlay(String packageName) {
        return sDelegate.startGooglePlay(packageName);
    }

    public static String getCDbgPath() {
        return sDelegate.getCDbgPath();
    }

    public static String getDisplay() {
        return sDelegate.getBuildDisplay();
    }

    public static String getNetWork() {
        return sDelegate.getNetworkTypeString();
    }

    public static String getWIFILocalIpAdress() {
        return sDelegate.getWifiIpAddress();
    }

    public static void notifyPurchaseVerifyResult(int result) {
        sDelegate.notifyPurchaseVerifyResult(result);
    }

    public static String getOrderId() {
        return sDelegate.getOrderId();
    }

    public static void showFeedback(boolean show) {
        sDelegate.showFeedback(show);
    }

    /**
     * The Java name ends in ToNative but the call goes to the delegate's notifyWiredHeadState. The
     * native method of that name further down is a separate declaration that this wrapper does not
     * call.
     */
    public static void notifyWiredHeadStateToNative(boolean isOn) {
        sDelegate.notifyWiredHeadState(isOn);
    }

    public static String getCurrentMessageIcon() {
        return sDelegate.getCurrentMessageIcon();
    }

    public static void notifyTokenChangedOnGLThread(int platform, String userId) {
        sDelegate.onTokenChanged(platform, userId);
    }

    public static boolean hasUpgradeInfo() {
        return sDelegate.hasUpgradeInfo();
    }

    public static void onGameExit() {
        sDelegate.onGameExit();
    }

    public static void openMainPage(String url) {
        sDelegate.openMainPage(url);
    }

    public static void openBrowser(String url) {
        sDelegate.openViewIntent(url);
    }

    public static void launchShareActivity(int type) {
        sDelegate.shareToSocial(type);
    }

    public static void launchLoveShareActivity(int type) {
        sDelegate.showLoveShare(type);
    }

    public static void launchChristmasShareActivity() {
        sDelegate.showChristmasShare();
    }

    public static void launchSongMixShareActivity(String first, String second) {
        sDelegate.showSongMixShare(first, second);
    }

    public static void showFeedbackH5() {
        sDelegate.openFeedbackPage();
    }

    /**
     * Share results are forwarded by platform and error code. Whether they reach the native
     * shareCallback is decided inside the delegate.
     */
    public static void shareCallbackOnGLThread(int platform, int errcode) {
        sDelegate.onShareCallback(platform, errcode);
    }

    public static String getVersionName() {
        return sDelegate.getVersionName();
    }

    public static int getLoginPlatform() {
        return sDelegate.getLoginPlatform();
    }

    public static void gameRequestCallbackOnGLThread(int type, int errcode) {
        sDelegate.onGameRequestCallback(type, errcode);
    }

    public static void scanPlayerPhoneInfo() {
        sDelegate.scanPlayerPhoneInfo();
    }

    public static String getGoogleIds() {
        return sDelegate.getGoogleIds();
    }

    public static void sendCheckUpdate(boolean force) {
        sDelegate.sendCheckUpdate(force);
    }

    public static void uploadDebugInfo(String first, String second, String third) {
        sDelegate.uploadDebugInfo(first, second, third);
    }

    public static boolean isFBUserHaveFriendsPermission() {
        return sDelegate.isFBUserHaveFriendsPermission();
    }

    public static boolean isPayOpen() {
        return sDelegate.isPayOpen();
    }

    public static void savePlayerPhoneInfo(String info) {
        sDelegate.savePlayerPhoneInfo(info);
    }

    public static void reqInviteAbleFriends(int platform) {
        sDelegate.reqInviteAbleFriends(platform);
    }

    public static void reqPlayGamesUserInfo() {
        sDelegate.reqPlayGamesUserInfo();
    }

    public static void reqPlayGamesUserInfoCallBackOnGLThread(String info) {
        sDelegate.onPlayGamesUserInfo(info);
    }

    public static long getAppInitEndTime() {
        return sDelegate.getAppInitEndTime();
    }

    public static String getChildChannel() {
        return sDelegate.getChildChannelId();
    }

    public static String getUserPictureById(String userId) {
        return sDelegate.getUserPictureById(userId);
    }

    /**
     * Returns a new two-element array of fixed strings on every call, independent of sDelegate and
     * of any device state.
     */
    public static String[] test() {
        return new String[]{"111", "222"};
    }

    /**
     * Takes three values (error code, info string and flag) and passes them in the same order to
     * onReqMeInfoCallback. The native reqMeInfoCallback near the end has the same signature but is
     * not called from here.
     */
    public static void reqMeInfoCallbackOnGLThread(int errcode, String info, boolean flag) {
        sDelegate.onReqMeInfoCallback(errcode, info, flag);
    }

    public static void sendFBGameRequest(int type, String data) {
        sDelegate.sendFBGameRequest(type, data);
    }

    public static String getCodeName() {
        return sDelegate.getCodename();
    }

    public static void costDiamond(int count) {
        sDelegate.costDiamond(count);
    }

    public static void collectionWallClickShareBtn(int type, String first, String second, String third) {
        sDelegate.collectionWallClickShareBtn(type, first, second, third);
    }

    public static void collectionWallShare() {
        sDelegate.collectionWallShare();
    }

    public static void resultPageClickShare(int first, int second) {
        sDelegate.resultPageClickShare(first, second);
    }

    public static String getLanguageCode() {
        return sDelegate.getLanguageCode();
    }

    public static String getMnc() {
        return sDelegate.getMobileNetworkCode();
    }

    public static String getManufacturer() {
        return sDelegate.getManufacturer();
    }

    public static void setCardClick(String data) {
        sDelegate.setCardClick(data);
    }

    public static void notifyUIChange(int ui) {
        sDelegate.notifyUIChange(ui);
    }

    public static void selectImage() {
        sDelegate.selectImage();
    }

    public static void gotoGooglePlay(String packageName) {
        sDelegate.openStorePage(packageName);
    }

    public static int getPositionY() {
        return sDelegate.getPositionY();
    }

    public static String getCloudPhoneConfigVersion() {
        return sDelegate.getCloudPhoneConfigVersion();
    }

    public static void setMessAndRecommend() {
        sDelegate.setMessAndRecommend();
    }

    public static void reqMeFriendsCallbackOnGLThread(int errcode, String info) {
        sDelegate.onReqMeFriendsCallback(errcode, info);
    }

    public static void restartApp() {
        sDelegate.restartApp();
    }

    public static void setCardShow(int type) {
        sDelegate.setCardShow(type);
    }

    /**
     * Overload of resultPageClickShare with no arguments. It maps to a separate no-argument
     * delegate method, so the two forms are not interchangeable.
     */
    public static void resultPageClickShare() {
        sDelegate.resultPageClickShare();
    }

    public static void onSendConsumeInfo(String orderId, String result) {
        sDelegate.onSendConsumeInfo(orderId, result);
    }

    public static void rankingShare(int type, String data) {
        sDelegate.rankingShare(type, data);
    }

    public static void subscriptionClickShare(int type) {
        sDelegate.subscriptionClickShare(type);
    }

    public static void subscriptionShare(int type, String data) {
        sDelegate.subscriptionShare(type, data);
    }

    public static void clickHalloweenShare(int first, int second) {
        sDelegate.clickHalloweenShare(first, second);
    }

    public static void halloweenShare(int type, String first, String second) {
        sDelegate.halloweenShare(type, first, second);
    }

    public static void pictureShare(int type, String first, String second) {
        sDelegate.pictureShare(type, first, second);
    }

    public static void reportVipUserState(int state) {
        sDelegate.notifyVipUserState(state);
    }

    public static void reportLevelChange(int level) {
        sDelegate.notifyGameLevel(level);
    }

    public static boolean isLeaveH5() {
        return sDelegate.isLeaveH5();
    }

    public static void showAttentionWeChatPublicDialog() {
        sDelegate.showAttentionWeChatPublicDialog();
    }

    /**
     * Setter half of the decode-time pair; the int it returns comes from the delegate, not from
     * the argument.
     */
    public static int setDecodeSimpleTime(int time) {
        return sDelegate.setDecodeSimpleTime(time);
    }

    public static String getModel() {
        return sDelegate.getModel();
    }

    /**
     * Compares Build.CPU_ABI, the primary ABI, for an exact match. For example "x86" gives "1",
     * while "x86_64" or "arm64-v8a" gives "2", so the result is always one of these two strings.
     */
    public static String getX86() {
        return "x86".equals(Build.CPU_ABI) ? "1" : "2";
    }

    /**
     * Converts the SDK version constant to its string form, so callers always receive text
     * whatever the constant's type.
     */
    public static String getIxvoTecSdkVer() {
        return String.valueOf(IxvoTecSdkInfo.VERSION);
    }

    /**
     * A new SimpleDateFormat is built on each call because instances are not thread-safe, so
     * nothing is shared between threads. The pattern yields a 19-character zero-padded string, and
     * since no time zone is set on the formatter, the default zone of the JVM applies.
     */
    public static String getCurTimeFormatGMT() {
        long currentTimeMillis = System.currentTimeMillis();
        Date date = new Date(currentTimeMillis);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * Reads the launch count from PushPrefs, falling back to 0 when the key is absent, and logs
     * the value through InfocLogger on every call before returning it.
     */
    public static int getAppLaunchTime() {
        int launchTime = PushPrefs.getIntOrDefault("app_launch_time", 0);
        InfocLogger.log("infoc_log", "getAppLaunchTime:" + launchTime);
        return launchTime;
    }

    public static void inviteFriends(int platform) {
        sDelegate.inviteFriends(platform);
    }

    public static void inviteTencentFriends(int platform) {
        sDelegate.inviteTencentFriends(platform);
    }

    public static void onAddOfferWallReward(int reward) {
        sDelegate.onAddOfferWallReward(reward);
    }

    public static String getAndroidId() {
        return sDelegate.getAndroidId();
    }

    public static double getDoubleValue(int function, String section, String key, double defValue) {
        return sDelegate.getCloudDouble(function, section, key, defValue);
    }

    public static int setUserEnableMix(int enable) {
        return sDelegate.setUserEnableMix(enable);
    }

    public static void checkUpdate(boolean force) {
        sDelegate.checkUpdate(force);
    }

    public static void postFeedbackInfo(String info) {
        sDelegate.postFeedbackInfo(info);
    }

    public static boolean isNetworkAvailable() {
        return sDelegate.isNetworkAvailable();
    }

    public static void receiveFriendInviteUserIdOnGLThread(String userId) {
        sDelegate.receiveFriendInviteUserIdOnGLThread(userId);
    }

    public static void loginOut(int platform) {
        sDelegate.loginOut(platform);
    }

    public static boolean isWeChatInstalled() {
        return sDelegate.isWeChatInstalled();
    }

    public static boolean isMessengerInstalled() {
        return sDelegate.isMessengerInstalled();
    }

    /**
     * URL decoding and encoding both go through the delegate, so the charset and error handling
     * are decided there.
     */
    public static String UrlDecode(String text) {
        return sDelegate.urlDecode(text);
    }

    public static String getBrand() {
        return sDelegate.getBrand();
    }

    public static void sendEmail(String address, String subject, String body) {
        sDelegate.sendEmail(address, subject, body);
    }

    public static String UrlEncode(String text) {
        return sDelegate.urlEncode(text);
    }

    public static int getShareABTestType() {
        return sDelegate.getShareABTestType();
    }

    public static boolean canBusinessAdShow(int adType, int scene, int extra, boolean flag) {
        return sDelegate.canBusinessAdShow(adType, scene, extra, flag);
    }

    public static void showBusinessAd(int adType, int scene, int extra) {
        sDelegate.showBusinessAd(adType, scene, extra);
    }

    public static boolean canAdShow(int adType, int scene, int extra, boolean flag) {
        return sDelegate.canAdShow(adType, scene, extra, flag);
    }

    public static void openApp(String packageName) {
        sDelegate.launchApp(packageName);
    }

    public static boolean isLogin(int platform) {
        return sDelegate.isLogin(platform);
    }

    public static long getAppStartTime() {
        return sDelegate.getStartTimestamp();
    }

    public static boolean isMessageSDKEnable() {
        return sDelegate.isMessageSDKEnable();
    }

    public static void loginCallbackOnGLThread(int status, int platform, String accessTokenJson) {
        sDelegate.onLoginCallback(status, platform, accessTokenJson);
    }

    public static String getCardShowData(int type) {
        return sDelegate.getCardShowData(type);
    }

    /**
     * Returns an int derived by the delegate from the Android ID, separate from getAndroidId,
     * which returns the full string.
     */
    public static int getAndroidIdLast() {
        return sDelegate.getAndroidIdLast();
    }

    public static boolean getBooleanValue(int function, String section, String key, boolean defValue) {
        return sDelegate.getCloudBoolean(function, section, key, defValue);
    }

    public static String getToken(int platform) {
        return sDelegate.getToken(platform);
    }

    public static void notifyAttentionWechatPulicOnGLThread() {
        sDelegate.notifyAttentionWechatPulicOnGLThread();
    }

    public static void showRecommendSuccessToast() {
        sDelegate.showRecommendSuccessToast();
    }

    /**
     * Parses a version from config text supplied by the caller instead of reading a config itself.
     * How bad or empty text is handled depends on the delegate's parsePhoneConfigVersion.
     */
    public static int getPhoneCfgVer(String config) {
        return sDelegate.parsePhoneConfigVersion(config);
    }

    public static String getAppId() {
        return sDelegate.getAppId();
    }

    public static int getIntValue(int function, String section, String key, int defValue) {
        return sDelegate.getCloudInt(function, section, key, defValue);
    }

    public static int getPositionX() {
        return sDelegate.getPositionX();
    }

    public static void reqMeFriends(int platform) {
        sDelegate.reqMeFriends(platform);
    }

    /**
     * Shown-or-hidden answer for the navigation bar; its height comes from getVirtualButton.
     */
    public static boolean isHaveVirtualButton() {
        return sDelegate.isNavigationBarShown();
    }

    public static void onClickUpdate() {
        sDelegate.onClickUpdate();
    }

    public static boolean isSupportWexinShare() {
        return sDelegate.isSupportWexinShare();
    }

    public static boolean isSupportQQ() {
        return sDelegate.isSupportQQ();
    }

    public static boolean getTencentSlientTokenVaild(int platform) {
        return sDelegate.getTencentSlientTokenVaild(platform);
    }

    public static boolean getTencentNotSlientTokenVaild(int platform) {
        return sDelegate.getTencentNotSlientTokenVaild(platform);
    }

    public static void refreshTencentSlientToken(int platform) {
        sDelegate.refreshTencentSlientToken(platform);
    }

    public static void refreshTencentNotSlientToken(int platform) {
        sDelegate.refreshTencentNotSlientToken(platform);
    }

    public static void showFirstLoginRewardTips(int reward) {
        sDelegate.showFirstLoginRewardTips(reward);
    }

    public static AssetManager getAssetManager() {
        return sDelegate.getAssetManager();
    }

    public static boolean hadGetWechatPublicReward() {
        return sDelegate.hadGetWechatPublicReward();
    }

    public static boolean getLoginSelectAccount() {
        return sDelegate.getLoginSelectAccount();
    }

    public static void setLoginSelectAccount(boolean select) {
        sDelegate.setLoginSelectAccount(select);
    }

    public static boolean switchUser(boolean flag) {
        return sDelegate.switchUser(flag);
    }

    public static void launchSpringShareActivity(int type) {
        sDelegate.launchSpringShareActivity(type);
    }

    public static String getPhoneModel() {
        return sDelegate.getPhoneModel();
    }

    public static String getCpuName() {
        return sDelegate.getCpuName();
    }

    public static boolean getIsQuickLoad() {
        return sDelegate.isQuickLoad();
    }

    public static void initAdsAndSoOn() {
        sDelegate.initAdsAndSoOn();
    }

    public static void notifyUnLockSuccess(String data) {
        sDelegate.notifyUnLockSuccess(data);
    }

    public static void stGotoBattleNotifyMsg(int first, int second) {
        sDelegate.stGotoBattleNotifyMsg(first, second);
    }

    public static void sendUnLockSuccess(int first, int second) {
        sDelegate.sendUnLockSuccess(first, second);
    }

    public static void startUnLockSongs(String songs) {
        sDelegate.startUnLockSongs(songs);
    }

    public static void startGetUnLockState(String songs) {
        sDelegate.startGetUnLockState(songs);
    }

    public static void recordInterstitialAd(int first, int second) {
        sDelegate.recordInterstitialAd(first, second);
    }

    public static boolean isReportService() {
        return sDelegate.isInfocEnabled();
    }

    /**
     * Unlike most wrappers, this one needs a Context from the caller, which is passed through for
     * the delegate to collect logcat output into a File.
     */
    public static File getLogcat(Context context) {
        return sDelegate.collectLogcatFile(context);
    }

    public static String getOpenFileList() {
        return sDelegate.getOpenFileList();
    }

    public static void startWebView(String url, int type) {
        sDelegate.openWebView(url, type);
    }

    public static boolean isGPAvailable() {
        return sDelegate.isGPAvailable();
    }

    /**
     * Array form of the cloud lookup, keyed only by function id and key.
     */
    public static String[] getDatas(int function, String key) {
        return sDelegate.getCloudStringArray(function, key);
    }

    public static int getSelectTencentAccountPlatform() {
        return sDelegate.getSelectTencentAccountPlatform();
    }

    public static void loadCloudData() {
        sDelegate.loadCloudData();
    }

    public static void startLevel() {
        sDelegate.startLevel();
    }

    public static void endLevel() {
        sDelegate.endLevel();
    }

    public static void throwDebugException(String message) {
        sDelegate.throwDebugException(message);
    }

    public static int getSoundOutputSampleReate() {
        return sDelegate.getAudioSampleRate();
    }

    public static void showEnergyNotify(String text) {
        sDelegate.showEnergyNotify(text);
    }

    public static boolean isHasGooglePlayServices() {
        return sDelegate.isHasGooglePlayServices();
    }

    public static int getABTestType() {
        return sDelegate.getABTestType();
    }

    public static int getScreenWidth() {
        return sDelegate.getScreenWidthPx();
    }

    public static int getScreenHeight() {
        return sDelegate.getScreenHeightPx();
    }

    public static void onWeekRaceStart(String raceId, long time) {
        sDelegate.onWeekRaceStart(raceId, time);
    }

    public static void onWeekRaceEnd(String raceId) {
        sDelegate.onWeekRaceEnd(raceId);
    }

    public static void onGetWeekRaceDiamond(String raceId) {
        sDelegate.onGetWeekRaceDiamond(raceId);
    }

    /**
     * Preference setters for boolean, int and long all store through the delegate. The file and
     * commit behaviour are whatever setPrefBoolean, setPrefInt and setPrefLong do.
     */
    public static void setSharedPreferenceBoolean(String key, boolean value) {
        sDelegate.setPrefBoolean(key, value);
    }

    public static void setSharedPreferenceInt(String key, int value) {
        sDelegate.setPrefInt(key, value);
    }

    public static void setSharedPreferenceLong(String key, long value) {
        sDelegate.setPrefLong(key, value);
    }

    /**
     * Java-side scheduleNotification with six arguments goes to the delegate. The one-int
     * scheduleNotification declared native further down is a different overload, so the argument
     * count decides whether Java or native code runs.
     */
    public static void scheduleNotification(int id, String title, String content, String data, String extra, int time) {
        sDelegate.scheduleNotification(id, title, content, data, extra, time);
    }

    public static void showNotification(int id, String title, String content, String data) {
        sDelegate.showNotification(id, title, content, data);
    }

    public static void scheduleClearNotification(int id, String data) {
        sDelegate.scheduleClearNotification(id, data);
    }

    public static void clearNotification(int id) {
        sDelegate.clearNotification(id);
    }

    public static void cancelNotificationSchedule(int id) {
        sDelegate.cancelNotificationSchedule(id);
    }

    public static String getStringByTid(String tid) {
        return sDelegate.getStringByTid(tid);
    }

    public static boolean hasAccelerometerSensor() {
        return sDelegate.hasAccelerometer();
    }

    public static void gotoSpotify(String url) {
        sDelegate.gotoSpotify(url);
    }

    /**
     * Song unlock state is available as a boolean here and as an int flag from getSongUnlockFlag.
     * Both are keyed by the same song mid.
     */
    public static boolean isSongUnlocked(int songMid) {
        return sDelegate.isSongUnlocked(songMid);
    }

    public static int getSongUnlockFlag(int songMid) {
        return sDelegate.getSongUnlockFlag(songMid);
    }

    public static int getTotalPssUsed() {
        return sDelegate.getTotalPssUsed();
    }

    public static void downloadAPP(String url) {
        sDelegate.downloadApp(url);
    }

    public static void CMBillingGameExit() {
        sDelegate.cmBillingGameExit();
    }

    public static boolean isCMBilling() {
        return sDelegate.isCMBilling();
    }

    public static boolean isCMBillingActivity() {
        return sDelegate.isCMBillingActivity();
    }

    public static void showMobileLoginDialog() {
        sDelegate.showMobileLoginDialog();
    }

    public static void mobileLoginCallback(int result) {
        sDelegate.mobileLoginCallback(result);
    }

    public static void mobileLoginExit() {
        sDelegate.mobileLoginExit();
    }

    public static int getABCTestCode() {
        return sDelegate.getABCTestCode();
    }

    public static int getTencentUrlLoginPlatform() {
        return sDelegate.getTencentUrlLoginPlatform();
    }

    public static void setTencentUrlLoginPlaform(int platform) {
        sDelegate.setTencentUrlLoginPlatform(platform);
    }

    public static void onActiveDataReported(boolean reported) {
        sDelegate.onActiveDataReported(reported);
    }

    public static void showWeekActivityGuide() {
        sDelegate.showWeekActivityGuide();
    }

    /**
     * Despite its name, this asks the delegate for a boolean answer; it is a query, and the return
     * value must be checked.
     */
    public static boolean showCountdownWidget() {
        return sDelegate.showCountdownWidget();
    }

    public static boolean isMobileChannel() {
        return sDelegate.isMobileChannel();
    }

    public static boolean isHasSimCard() {
        return sDelegate.isHasSimCard();
    }

    public static boolean isSupportMobilePay() {
        return sDelegate.isSupportMobilePay();
    }

    public static boolean isSupportThirdPartyPay() {
        return sDelegate.isSupportThirdPartyPay();
    }

    public static boolean isAliBabaChannel() {
        return sDelegate.isAliBabaChannel();
    }

    public static boolean isSupportWechatPublic() {
        return sDelegate.isSupportWechatPublic();
    }

    public static boolean isSupportShare() {
        return sDelegate.isSupportShare();
    }

    public static void setShareAddDiamond(boolean add) {
        sDelegate.setShareAddDiamond(add);
    }

    public static boolean isSupportWechatPay() {
        return sDelegate.isSupportWechatPay();
    }

    public static void openXiaoMiActivity() {
        sDelegate.openXiaoMiActivity();
    }

    public static boolean isXiaomiActAvailable() {
        return sDelegate.isXiaomiActAvailable();
    }

    public static boolean isSupportScreenShotShare() {
        return sDelegate.isSupportScreenShotShare();
    }

    public static void notifyLevelingDataChanged() {
        sDelegate.notifyLevelingChanged();
    }

    /**
     * The open-screen checks take a force flag and a stat type and return the delegate's decision.
     * showOpenScreen and closeOpenScreen carry no arguments.
     */
    public static boolean canShowOpenScreen(boolean force, int statType) {
        return sDelegate.canShowOpenScreen(force, statType);
    }

    public static void showOpenScreen() {
        sDelegate.showOpenScreen();
    }

    public static void closeOpenScreen() {
        sDelegate.closeOpenScreen();
    }

    public static boolean canShowInsertScreen() {
        return sDelegate.canShowInsertScreen();
    }

    public static void showInsertScreen() {
        sDelegate.showInsertScreen();
    }

    public static boolean canShowResultCard() {
        return sDelegate.canShowResultCard();
    }

    public static String getResultCardData() {
        return sDelegate.getResultCardData();
    }

    public static void clickResultCard(String data) {
        sDelegate.clickResultCard(data);
    }

    public static boolean canShowSettingCardRedDot() {
        return sDelegate.canShowSettingCardRedDot();
    }

    public static boolean canShowSettingCard() {
        return sDelegate.canShowSettingCard();
    }

    public static String getSettingCardData() {
        return sDelegate.getSettingCardData();
    }

    public static void clickSettingCard(String data) {
        sDelegate.clickSettingCard(data);
    }

    public static boolean canShowFamilyGamesRedDot() {
        return sDelegate.canShowFamilyGamesRedDot();
    }

    public static boolean canShowFamilyGamesCard() {
        return sDelegate.canShowFamilyGamesCard();
    }

    public static String getFamilyGamesData() {
        return sDelegate.getFamilyGamesData();
    }

    public static void clickFamilyGameCard(String data) {
        sDelegate.clickFamilyGameCard(data);
    }

    public static boolean isInnerPushAppInstalled(String data) {
        return sDelegate.isInnerPushAppInstalled(data);
    }

    /**
     * Process checks come from the delegate, which is separate from the Cocos2dxHelper flags that
     * reportData relies on.
     */
    public static boolean isUIProcess() {
        return sDelegate.isUIProcess();
    }

    public static boolean isServiceProcess() {
        return sDelegate.isServiceProcess();
    }

    public static void notifyCdFragmentDataChanged() {
        sDelegate.notifyCdFragmentDataChanged();
    }

    /**
     * Passes an event name and its arguments as two strings for the delegate to send to AppsFlyer;
     * the format of args is defined by the delegate.
     */
    public static void appsflyerReportCustomerEvent(String event, String args) {
        sDelegate.appsflyerReportCustomerEvent(event, args);
    }

    public static String getCloudConfigVersion() {
        return sDelegate.getCloudConfigVersion();
    }

    public static void redpacketShare(String targetApp, String sharePath,  String firstText, String secondText, int shareId, int type) {
        sDelegate.redpacketShare(targetApp, sharePath, firstText, secondText, shareId, type);
    }

    public static void notifyPublicDataChange() {
        sDelegate.notifyPublicDataChange();
    }

    public static void notifyCloudDataChanged() {
        sDelegate.notifyCloudDataChanged();
    }

    public static void showEditTextDialog(int showUIFlag, String hint) {
        sDelegate.showEditTextDialog(showUIFlag, hint);
    }

    /**
     * Decided here rather than by the delegate: true for every channel except the one
     * ChannelUtil.isAmazon detects.
     */
    public static boolean isVipSubsribeEnabled() {
        return !ChannelUtil.isAmazon();
    }

    public static boolean isPeerPlayEnabled() {
        // Requires API level 21 (LOLLIPOP) or higher and the same channel check as
        // isVipSubsribeEnabled. For example, an API 19 device gets false whatever its channel, and
        // an API 23 device gets true unless the channel check matches.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !ChannelUtil.isAmazon();
    }

    /**
     * Native declarations are scattered through the class; like the rest, this one is bound by JNI
     * name and needs the native library loaded before its first call.
     */
    public static native boolean touchGhost();

    public static void enterLuckyWheel(String proId) {
        sDelegate.enterLuckyWheel(proId);
    }

    /**
     * First tries the cached value under "appsflyer_uid" in PrefsUtil. Only when that is null or
     * empty does it ask the AppsFlyer SDK, using the application context.
     */
    public static String getAppsFlyerUID() {
        String uid = PrefsUtil.getStringOrDefault("appsflyer_uid", "");
        if (TextUtils.isEmpty(uid)) {
            try {
                // Uses the static application context, so GameApp.appContext must be set before
                // this branch runs.
                Context globalContext = GameApp.appContext;
                AppsFlyerLib appsFlyerLib = AppsFlyerLib.getInstance();
                // Any exception thrown by the SDK lookup is caught by the empty catch below, which
                // leaves uid as the empty preference value.
                uid = appsFlyerLib.getAppsFlyerUID(globalContext);

            } catch (Exception e) {
            }
        }
        // Normalises both null and "" to "", so callers never receive null.
        return TextUtils.isEmpty(uid) ? "" : uid;
    }

    public static String getGpChannel() {
        // Returns the stored channel id, or "" when none has been saved. It does not consult the
        // delegate or any SDK.
        String channel = PrefsUtil.getStringOrDefault("key_channel_id", "");
        return channel;
    }

    /**
     * The single delegate behind almost every wrapper in this class. It is created during class
     * initialisation, so the first call to any static method of NativeUtil constructs
     * NativeInterfaceImpl. Its declared type is the NativeInterface interface, so only this
     * initializer names the implementation.
     */
    private static NativeInterface sDelegate = new NativeInterfaceImpl();

    /**
     * Private preference keys, a preferences name, a log tag and phone-config paths. One path
     * lives under res/ in the assets and the other is a bare file name.
     */
    private static final String KEY_DECODE_SIMPLE_TIME = "decode_simple_time";
    private static final String KEY_USER_ENABLE_MIX = "user_enable_mix";
    private static final String SOUND_MIXSHARE_PREF_NAME = "com.ixvotec.tiles2.soundmix";
    private static final String WAVEMIX_TAG = "wavemix-info";
    private static final String PHONE_CFG_FILE_PATH = "phonecfg.json";
    private static final String PHONE_CFG_ASSET_PATH = "res/phonecfg.json";

    /**
     * Private constructor, because every member is static and no instance is ever needed.
     */
    private NativeUtil() {
    }

    /**
     * Tri-state cache: null means not yet probed, while a stored FALSE means already probed with a
     * negative result. That is why Boolean is used rather than boolean.
     */
    private static Boolean sIsHeteromorphism = null;

    /**
     * Needs GameApp.appContext set before the first call, because the package manager and the
     * Huawei probe both come from it. The result is computed once and never rechecked.
     */
    public static boolean isHeteromorphism() {
        // Probes run in order and short-circuit. The system-feature check goes first, then the
        // isHeteromorphism_huawei reflection probe, then the isHeteromorphism_vivo one, and a
        // later probe only runs if the earlier ones returned false.
        if (sIsHeteromorphism == null) {
            sIsHeteromorphism =
                    GameApp.appContext.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")
                    || isHeteromorphism_huawei() || isHeteromorphism_vivo();
        }
        // Auto-unboxing of the cached Boolean; by this point it was set above, so it is non-null.
        return sIsHeteromorphism;
    }
    /**
     * Loads a vendor notch utility class by reflection and calls its static hasNotchInScreen. On
     * devices without that class, loadClass throws, the catch logs the error, and false is
     * returned.
     */
    private static boolean isHeteromorphism_huawei() {
        boolean ret = false;
        try {
            Context con = GameApp.appContext;
            ClassLoader cl = con.getClassLoader();
            // Loaded through the app's own class loader obtained from GameApp.appContext, not
            // Class.forName.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            // hasNotchInScreen is looked up with no parameter types. invoke ignores the receiver
            // argument for a static method, so passing the Class object works.
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The cast unboxes the Boolean that invoke returns. A null return would throw here and
            // land in the catch, leaving ret false.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            Logger.error("NativeUtil", "isHeteromorphism_huawei-Exception:" + e.toString());
        } finally {
            Log.i("NativeUtil", "isHeteromorphism_huawei-finally:ret=" + ret);
            // Because the return sits in finally, ret is returned even if something escapes the
            // catch, and any such throwable is discarded. The caller therefore only ever sees true
            // or false.
            return ret;
        }
    }
    private static boolean isHeteromorphism_vivo() {
        boolean ret = false;
        try {
            // Uses Class.forName on a framework class name; a device without it throws
            // ClassNotFoundException, which the catch logs before false is returned.
            Class<?> FtFeature = Class.forName("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            // Static invocation, hence the null receiver. The int constant is passed through
            // unchanged to isFeatureSupport, and the Boolean result is unboxed by the cast.
            ret = (boolean) method.invoke(null, 0x00000020);
        } catch (Exception e) {
            Logger.error("NativeUtil", "isHeteromorphism_vivo-Exception:" + e.toString());
        } finally {
            Log.i("NativeUtil", "isHeteromorphism_huawei-finally:ret=" + ret);
            // Same return-in-finally shape as the other probe: the method never throws and yields
            // false on any failure.
            return ret;
        }
    }

    /**
     * Calls the Cocos2dx view's static setter directly instead of going through sDelegate, so the
     * flag takes effect without any delegate logic.
     */
    public static void setMultipleTouchEnabled(boolean enabled) {
        Cocos2dxGLSurfaceView.setMultipleTouchEnabled(enabled);
    }

    public static native void appInstallNotify(String packageName);

    public static void showGDPRDialog() {
        // Needs both a live activity reference and GameApp.sdkReady. If either is missing, the
        // method returns without showing anything or remembering the request.
        final Activity activity = AppActivity.getActivityRef();
        // GameApp.sdkReady is read at call time. Calling before it is set behaves as not
        // enforced whenever the flag is still false.
        if (activity == null || !GameApp.sdkReady) {
            return;
        }
        // Activity.runOnUiThread runs the dialog at once when already on the main thread and
        // otherwise posts it, because dialogs must be created on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GdprHelper.showDialog(activity, new GdprHelper.GdprCallback() {
                    @Override
                    public void onResult(boolean choseYes) {
                        // A "no" answer ends the whole process with status 0, taking the native
                        // engine down with it; a "yes" answer leaves the app running with no
                        // further action here.
                        if (!choseYes) {
                            System.exit(0);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the same GameApp.sdkReady flag that gates showGDPRDialog, so a true answer here
     * means the dialog can be shown once an activity exists.
     */
    public static boolean checkIsGDPREnforcedCountry() {
        return GameApp.sdkReady;
    }

    public static void setGDPRAgreedAdStayInformed(boolean yes) {
        // Without a live activity the choice is not stored anywhere; the call silently does
        // nothing.
        Activity activity = AppActivity.getActivityRef();
        if (activity != null) {
            GdprHelper.setAgreedAdStayInformed(activity, yes);
        }
    }

    public static boolean checkIfGDPRAgreedPolicyUpdates() {
        // When there is no activity, this defaults to true, treating the updates as agreed;
        // otherwise GdprHelper's stored answer is returned.
        Activity activity = AppActivity.getActivityRef();
        if (activity != null) {
            return GdprHelper.checkAgreedPolicyUpdates(activity);
        }
        return true;
    }

    /**
     * The rest of the class is native declarations, whose bodies come from the native library.
     * Each can only be called after that library is loaded and linked.
     */
    public static native void ShareSuccessAddDiamondByChallengeMusic();
    public static native boolean gameInit();
    public static native boolean isUnlockMusicByMid(int musicMid);
    public static native String getHallLevel();
    public static native void getPriceCallback(String price);
    /**
     * payCallback is overloaded here and further down with (int, int). Overloaded native methods
     * bind through JNI's long names, which encode the argument types, or through explicit
     * registration, so the native side must supply both.
     */
    public static native void payCallback(int num);
    public static native void loginCallback(int type, int status, String msg);
    public static native void sendEmailCallback(int errcode);
    public static native void refreshSDKMessage();
    public static native String getSongName();

    public static native void backKeyClicked();
    public static native boolean isLoginGameCenter();
    public static native void gameRequestCallback(int type, int errcode);
    public static native boolean isFirstPurchase();
    public static native void onExchangeFinish();
    public static native void reportHttpException(int httpCode, String url, String errorMessage, int costTime, int networkType, String errorType);

    public static native void notifyAttentionWechatPublicSuccess();
    public static native void notifySendRedPacketSuccess(boolean result);
    public static native void notifyNetWorkChange(int state);
    public static native void notifyCheckRecommendInstalled();
    public static native void halloweenCallback(int type, int errcode);
    public static native void androidLoadedEnd();
    public static native void reportTabshowForSorry(int uid, int tabIndex);
    public static native void reportTabshowOfShare(int uid, int tabIndex,int shareId);
    public static native void reportShareData(int uiAction,int failReason,int shareDuration,int shareType,int shareLocation);
    public static native boolean canShowMsgById(String msgId);
    public static native int getDiamond(boolean flag);
    public static native void modifyDiamond(boolean isAward, int num, String str, int type);
    public static native void modifyEnergy(boolean isAward, int num);
    public static native void modifyGold(boolean isAward, int num, String source);
    public static native void sendConsumeInfo(String mOrderId,String result);
    public static native void sendOrderInfo(String orderId, String result, int type);
    public static native void sendSubscribeState(int state, String data);
    public static native boolean isHolidayEnable();
    public static native boolean isHolidayEntryShow();

    public static native void mobileLogin(String phone, String smsCode);
    public static native void mobileLoginDialogClose();
    public static native void getPhoneCode(String packageName);

    public static native float getHighestAchievement();
    public static native int getTodaySpecialSongMid();
    public static native int getTodayPlayTimes(int songMid);
    public static native int getRecommendSongMid();
    public static native boolean canMusicUnlockedInMessegeBox(int musicMid, int activityMsgID);

    public static native void notifyStatusChanged();
    public static native void checkDiffAccount();
    public static native void checkTencentUrlLogin();
    public static native boolean isFBEverLoginBefore();
    public static native String getShareDescription();
    public static native int getGameStartTimes();
    public static native void cloudUpdateNotify();
    public static native void H5Login();
    public static native void addDiamonds(int count, int noticeView);
    /**
     * Native counterpart with the same name as the delegate method used by
     * notifyWiredHeadStateToNative. Calling one does not call the other from here.
     */
    public static native void notifyWiredHeadState(boolean isOn);
    public static native void costCurCoin(int num);
    public static native int getCurCoin(boolean isAuto);
    public static native int getCurHP(boolean isAuto);
    public static native void costCurHP(int num);
    public static native int getStartTimes();
    public static native void getSubscribeInfoCallback(String resultCode);
    public static native void onNotificationShow(int subscriberId, String notificationId);

    public static native void onSettingsPushUpdate();
    /**
     * Same argument order as the Java onSubscribePayCallback wrapper (order id, product id, extra
     * data), but it is declared separately and not called from that wrapper.
     */
    public static native void subscribePayCallback(String orderId, String productId,
                                                   String extraData);
    public static native void onOpenScreenClose();
    public static native String getAlbumPersonalText();
    public static native void setBaiduThirdPay(boolean flag);
    public static native void onNotificationRemoved(int id, long time, String url);

    public static native int getSongOrder();
    public static native String getFaceBookId();
    public static native String getNetUUid();

    public static native void scheduleNotifications();
    /**
     * One-int native overload; the six-argument Java scheduleNotification above handles the other
     * form through the delegate.
     */
    public static native void scheduleNotification(int id);
    public static native String getInnerUUID();
    public static native boolean getChallengeCopyAllFinishStatus();
    public static native float getRankPercent();
    public static native void reportWhitetile2Class(int uid, int subId, int level, int persent);
    public static native int getInstallTime();

    public static native void onUploadDebugInfoRes(int resultCode);
    public static native void refreshTencentTokenCallback(boolean resultCode,int platform);

    public static native int getChallengeLevel();
    public static native int getChallengeStatus();
    public static native int getChallengeCurrentScore();
    public static native int getChallengePassScore();
    public static native int getScoreLevel();
    /**
     * Two-int overload of payCallback. It must stay distinct from the one-int form above at the
     * JNI level, because both share a short name.
     */
    public static native void payCallback(int resultCode,int orderType);
    public static native void playSoundEffect(String name,String orderType);
    public static native String getLanguageTextByKey(String keyStr);
    public static native int getRanking();
    public static native String getScore();
    public static native void reportTask();
    public static native void addOfferWallReward(int rwardCount);

    public static native String getSinglesRankingJson();
    public static native String getTopChartsJson();
    public static native void onCloudDataChanged();
    public static native void reportMessagePush(String unionprint,String title,int actionId);

    public static native void onFamilyGamesPushUpdate();

    public static native void pushTabNotify(int notity);
    public static native void pushRankNotify(int pushRankNotify);
    public static native void onLevelingDataChanged();

    /**
     * Overloaded with a four-argument form that adds a boolean. Both need native implementations
     * under their signature-encoded JNI names.
     */
    public static native void pushUnlockMusicNotify(int needState, int songMid, int mainTabId);
    public static native void pushUnlockMusicNotify(int needState, int songMid, int mainTabId, boolean hasMusicBox);
    public static native boolean pushGotoBattleNotify(int musicId);
    public static native void pushVipStoreNotify();

    public static native int getCostPay(int activityMsgID);
    public static native void sendShowExpireDialog();

    public static native void onCdFragmentDataChanged();

    public static native String getMsgPicNameByUrl(String msgDownUrl);
    public static native void receiveFriendInviteUserId(String newUserId);
    public static native void notifyTokenChanged(int platform, String userID);

    public static native void showTencentLoginNoticeDialog(int showUIFlag);
    public static native void resetPublicData();
    public static native void openGetWeekRaceDiamondPage(String path);
    public static native boolean hasSongBeenPlayed(int musicMid);
    public static native void shareCallback(int platform, int errcode);
    public static native void reqInvitableFriendsCallback(int errcode, String info);
    public static native void startVerificTransaction();
    public static native void pushDialogNotify(int notifyType);
    public static native void onShareH5ViewClosed();
    public static native void reportLoginBtnPV();
    public static native void reqMeFriendsCallback(int errcode, String info);
    public static native void reqMeInfoCallback(int errcode, String info, boolean flag);
    public static native void reqPlayGamesUserInfoCallBack(String info);

    public static native void doPostFeedbackInfo(String feedbackInfo);
    public static native void DiamondToLogFile(String amazonRes);

    public static native String getShareUIBgImageInfo();
    public static native void setIsInGame(boolean flag);
    /**
     * adStatusCallback comes in a three-int form and a one-int form. Callers pick the form by
     * argument count, and the native side must implement both.
     */
    public static native void adStatusCallback(int msgId, int status, int diamondNum);
    public static native void adStatusCallback(int status);

    public static native String getPlayerInfo();

}
