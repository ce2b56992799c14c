/*
 * Replaces every native method of NativeUtil with a Java body that funnels into record. record
 * appends a formatted call string to one static list and echoes it when print is set. It then
 * takes the return value from a static answer map, or from the fallback each method passes. The
 * list and map are static and outlive any single call sequence, so a test calls clear() before the
 * code under test runs, then answer(...) for any getters it needs, then reads calls().
 * BluetoothNativeRecorder writes into the same list through the package-private record, so its
 * calls interleave with these in one ordered log.
 */
package com.ixvotec.testing;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Stands in for the game's native side (libcocos2dcpp.so is not here) under Robolectric: each native
 * method of NativeUtil that is called is recorded as "name(arg, ...)" and, when print is on, printed.
 * A getter answers what a test set with answer(name, value), else its type's empty value (the key
 * itself for getLanguageTextByKey).
 */
@Implements(className = "com.ixvotec.util.NativeUtil", isInAndroidSdk = false)
public class NativeRecorder {
    /**
     * Call strings in arrival order. Duplicates are kept, so a test can count repeats. The
     * synchronized wrapper keeps adds from different threads from corrupting the list.
     */
    private static final List<String> CALLS = Collections.synchronizedList(new ArrayList<>());
    /**
     * Keyed by method name only, not by signature, so overloads such as payCallback(int) and
     * payCallback(int, int) share one entry. ConcurrentHashMap rejects null, so answer(name, null)
     * throws NullPointerException and a stored answer is never null.
     */
    private static final Map<String, Object> ANSWERS = new ConcurrentHashMap<>();
    /**
     * Read on every record. It is volatile so a change made on the test thread is seen by
     * whichever thread makes the next native call. It is off unless a test turns it on.
     */
    public static volatile boolean print;

    /**
     * Returns a snapshot copy, so the caller can stream or index it while further calls keep being
     * added to the live list.
     */
    public static List<String> calls() {
        // The copy constructor iterates the list, and iterating a synchronized list needs its own
        // lock held. Without the lock, a concurrent add could throw
        // ConcurrentModificationException mid-copy.
        synchronized (CALLS) {
            return new ArrayList<>(CALLS);
        }
    }

    /**
     * Empties both the log and the answers, so answers must be set after clear(), not before. The
     * two clears are separate steps, not one atomic reset.
     */
    public static void clear() {
        CALLS.clear();
        ANSWERS.clear();
    }

    /**
     * Replaces any earlier answer for the same name. The value's runtime type must match the cast
     * in the getter that reads it, or that getter throws ClassCastException when it runs.
     */
    public static void answer(String name, Object value) {
        ANSWERS.put(name, value);
    }

    /**
     * Shared by every stub here and in BluetoothNativeRecorder. fallback is returned when no
     * answer is stored; void stubs pass null and ignore the result. The varargs hold only the
     * call's own arguments, so a no-argument stub logs name().
     */
    static Object record(String name, Object fallback, Object... args) {
        // Each argument goes through String.valueOf, so null prints as null, booleans as true or
        // false and 0.5f as 0.5. Example: reportData1("lvl", "x", true) logs reportData1(lvl, x,
        // true). Strings are not quoted, so a String containing ", " reads the same as two
        // separate arguments.
        String call = name + "(" + Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(", ")) + ")";
        // Logged before the answer is looked up, so the call appears in the log even if the
        // getter's cast then throws.
        CALLS.add(call);
        if (print) {
            System.out.println("native: " + call);
        }
        // Looks the answer up by name alone, so the same answer comes back whatever arguments were
        // passed. With no entry, the method's own fallback is returned unchanged.
        return ANSWERS.containsKey(name) ? ANSWERS.get(name) : fallback;
    }

    /**
     * In AppActivityTest the second argument carries the notification's JSON. That test matches
     * the prefix doNotificationAction(3, and then searches the rest of the string for the JSON
     * fields.
     */
    @Implementation
    protected static void doNotificationAction(int id, String activityName) {
        record("doNotificationAction", null, id, activityName);
    }

    @Implementation
    protected static void showNotificationNative(int subscriberId, String mandatoryMessage, String additionalMessage, String data) {
        record("showNotificationNative", null, subscriberId, mandatoryMessage, additionalMessage, data);
    }

    /**
     * The boolean is logged as true or false ahead of the path, e.g.
     * notifySelectImageResult(false, null) when no file was picked and null was passed.
     */
    @Implementation
    protected static void notifySelectImageResult(boolean result, String filePath) {
        record("notifySelectImageResult", null, result, filePath);
    }

    @Implementation
    protected static void onEditTextDone(String result) {
        record("onEditTextDone", null, result);
    }

    @Implementation
    protected static void reportData1(String name, String data, boolean flag) {
        record("reportData1", null, name, data, flag);
    }

    /**
     * Boolean getter. The fallback false autoboxes to Boolean.FALSE, so the cast and unboxing
     * succeed when no answer is set.
     */
    @Implementation
    protected static boolean touchGhost() {
        return (Boolean) record("touchGhost", false);
    }

    @Implementation
    protected static void appInstallNotify(String packageName) {
        record("appInstallNotify", null, packageName);
    }

    @Implementation
    protected static void ShareSuccessAddDiamondByChallengeMusic() {
        record("ShareSuccessAddDiamondByChallengeMusic", null);
    }

    /**
     * Without an answer this reports false; a test that needs the other outcome calls
     * answer("gameInit", true) after clear().
     */
    @Implementation
    protected static boolean gameInit() {
        return (Boolean) record("gameInit", false);
    }

    /**
     * musicMid is logged but does not pick the answer: one answer covers every song id, while the
     * log still shows which id was asked.
     */
    @Implementation
    protected static boolean isUnlockMusicByMid(int musicMid) {
        return (Boolean) record("isUnlockMusicByMid", false, musicMid);
    }

    /**
     * String getters fall back to the empty string, never to null.
     */
    @Implementation
    protected static String getHallLevel() {
        return (String) record("getHallLevel", "");
    }

    @Implementation
    protected static void getPriceCallback(String price) {
        record("getPriceCallback", null, price);
    }

    /**
     * Shares its log name and answer key with payCallback(int, int) further down. The two can only
     * be told apart by how many values sit in the parentheses, e.g. payCallback(1) versus
     * payCallback(1, 2).
     */
    @Implementation
    protected static void payCallback(int num) {
        record("payCallback", null, num);
    }

    @Implementation
    protected static void loginCallback(int type, int status, String msg) {
        record("loginCallback", null, type, status, msg);
    }

    /**
     * AppActivityTest expects this as sendEmailCallback(1) after the mail activity returns a
     * result.
     */
    @Implementation
    protected static void sendEmailCallback(int errcode) {
        record("sendEmailCallback", null, errcode);
    }

    /**
     * AppActivityTest expects this in the log right after the activity has been set up and
     * settled.
     */
    @Implementation
    protected static void refreshSDKMessage() {
        record("refreshSDKMessage", null);
    }

    @Implementation
    protected static String getSongName() {
        return (String) record("getSongName", "");
    }

    /**
     * AppActivityTest counts exact matches of backKeyClicked() to check that one accepted back
     * press reaches the game exactly once.
     */
    @Implementation
    protected static void backKeyClicked() {
        record("backKeyClicked", null);
    }

    @Implementation
    protected static boolean isLoginGameCenter() {
        return (Boolean) record("isLoginGameCenter", false);
    }

    @Implementation
    protected static void gameRequestCallback(int type, int errcode) {
        record("gameRequestCallback", null, type, errcode);
    }

    @Implementation
    protected static boolean isFirstPurchase() {
        return (Boolean) record("isFirstPurchase", false);
    }

    @Implementation
    protected static void onExchangeFinish() {
        record("onExchangeFinish", null);
    }

    /**
     * All six arguments are logged in declaration order, e.g. reportHttpException(404, u, m, 120,
     * 1, t).
     */
    @Implementation
    protected static void reportHttpException(int httpCode, String url, String errorMessage, int costTime, int networkType, String errorType) {
        record("reportHttpException", null, httpCode, url, errorMessage, costTime, networkType, errorType);
    }

    @Implementation
    protected static void notifyAttentionWechatPublicSuccess() {
        record("notifyAttentionWechatPublicSuccess", null);
    }

    @Implementation
    protected static void notifySendRedPacketSuccess(boolean result) {
        record("notifySendRedPacketSuccess", null, result);
    }

    @Implementation
    protected static void notifyNetWorkChange(int state) {
        record("notifyNetWorkChange", null, state);
    }

    @Implementation
    protected static void notifyCheckRecommendInstalled() {
        record("notifyCheckRecommendInstalled", null);
    }

    @Implementation
    protected static void halloweenCallback(int type, int errcode) {
        record("halloweenCallback", null, type, errcode);
    }

    /**
     * AppActivityTest expects this once NativeUtil.initAdsAndSoOn has run and the GL queue and
     * main looper have been drained.
     */
    @Implementation
    protected static void androidLoadedEnd() {
        record("androidLoadedEnd", null);
    }

    @Implementation
    protected static void reportTabshowForSorry(int uid, int tabIndex) {
        record("reportTabshowForSorry", null, uid, tabIndex);
    }

    @Implementation
    protected static void reportTabshowOfShare(int uid, int tabIndex, int shareId) {
        record("reportTabshowOfShare", null, uid, tabIndex, shareId);
    }

    @Implementation
    protected static void reportShareData(int uiAction, int failReason, int shareDuration, int shareType, int shareLocation) {
        record("reportShareData", null, uiAction, failReason, shareDuration, shareType, shareLocation);
    }

    @Implementation
    protected static boolean canShowMsgById(String msgId) {
        return (Boolean) record("canShowMsgById", false, msgId);
    }

    /**
     * Integer getter with fallback 0. An answer must be an Integer: a Long such as 5L fails the
     * cast. flag is logged but does not change the answer.
     */
    @Implementation
    protected static int getDiamond(boolean flag) {
        return (Integer) record("getDiamond", 0, flag);
    }

    /**
     * Nothing here changes a balance: getDiamond keeps returning its answer or 0, however many
     * modifyDiamond calls are logged.
     */
    @Implementation
    protected static void modifyDiamond(boolean isAward, int num, String str, int type) {
        record("modifyDiamond", null, isAward, num, str, type);
    }

    @Implementation
    protected static void modifyEnergy(boolean isAward, int num) {
        record("modifyEnergy", null, isAward, num);
    }

    @Implementation
    protected static void modifyGold(boolean isAward, int num, String source) {
        record("modifyGold", null, isAward, num, source);
    }

    @Implementation
    protected static void sendConsumeInfo(String mOrderId, String result) {
        record("sendConsumeInfo", null, mOrderId, result);
    }

    @Implementation
    protected static void sendOrderInfo(String orderId, String result, int type) {
        record("sendOrderInfo", null, orderId, result, type);
    }

    @Implementation
    protected static void sendSubscribeState(int state, String data) {
        record("sendSubscribeState", null, state, data);
    }

    @Implementation
    protected static boolean isHolidayEnable() {
        return (Boolean) record("isHolidayEnable", false);
    }

    @Implementation
    protected static boolean isHolidayEntryShow() {
        return (Boolean) record("isHolidayEntryShow", false);
    }

    @Implementation
    protected static void mobileLogin(String phone, String smsCode) {
        record("mobileLogin", null, phone, smsCode);
    }

    @Implementation
    protected static void mobileLoginDialogClose() {
        record("mobileLoginDialogClose", null);
    }

    @Implementation
    protected static void getPhoneCode(String packageName) {
        record("getPhoneCode", null, packageName);
    }

    /**
     * Float getter. The fallback 0f boxes to a Float, and so must an answer:
     * answer("getHighestAchievement", 0.5) stores a Double and fails the cast, while 0.5f works.
     */
    @Implementation
    protected static float getHighestAchievement() {
        return (Float) record("getHighestAchievement", 0f);
    }

    @Implementation
    protected static int getTodaySpecialSongMid() {
        return (Integer) record("getTodaySpecialSongMid", 0);
    }

    @Implementation
    protected static int getTodayPlayTimes(int songMid) {
        return (Integer) record("getTodayPlayTimes", 0, songMid);
    }

    @Implementation
    protected static int getRecommendSongMid() {
        return (Integer) record("getRecommendSongMid", 0);
    }

    @Implementation
    protected static boolean canMusicUnlockedInMessegeBox(int musicMid, int activityMsgID) {
        return (Boolean) record("canMusicUnlockedInMessegeBox", false, musicMid, activityMsgID);
    }

    @Implementation
    protected static void notifyStatusChanged() {
        record("notifyStatusChanged", null);
    }

    @Implementation
    protected static void checkDiffAccount() {
        record("checkDiffAccount", null);
    }

    @Implementation
    protected static void checkTencentUrlLogin() {
        record("checkTencentUrlLogin", null);
    }

    @Implementation
    protected static boolean isFBEverLoginBefore() {
        return (Boolean) record("isFBEverLoginBefore", false);
    }

    @Implementation
    protected static String getShareDescription() {
        return (String) record("getShareDescription", "");
    }

    /**
     * Start counts read 0 until answered, as does getStartTimes below.
     */
    @Implementation
    protected static int getGameStartTimes() {
        return (Integer) record("getGameStartTimes", 0);
    }

    @Implementation
    protected static void cloudUpdateNotify() {
        record("cloudUpdateNotify", null);
    }

    @Implementation
    protected static void H5Login() {
        record("H5Login", null);
    }

    @Implementation
    protected static void addDiamonds(int count, int noticeView) {
        record("addDiamonds", null, count, noticeView);
    }

    /**
     * Logged as notifyWiredHeadState(true) or notifyWiredHeadState(false), so a test can match the
     * state as a whole string.
     */
    @Implementation
    protected static void notifyWiredHeadState(boolean isOn) {
        record("notifyWiredHeadState", null, isOn);
    }

    @Implementation
    protected static void costCurCoin(int num) {
        record("costCurCoin", null, num);
    }

    @Implementation
    protected static int getCurCoin(boolean isAuto) {
        return (Integer) record("getCurCoin", 0, isAuto);
    }

    @Implementation
    protected static int getCurHP(boolean isAuto) {
        return (Integer) record("getCurHP", 0, isAuto);
    }

    @Implementation
    protected static void costCurHP(int num) {
        record("costCurHP", null, num);
    }

    @Implementation
    protected static int getStartTimes() {
        return (Integer) record("getStartTimes", 0);
    }

    @Implementation
    protected static void getSubscribeInfoCallback(String resultCode) {
        record("getSubscribeInfoCallback", null, resultCode);
    }

    @Implementation
    protected static void onNotificationShow(int subscriberId, String notificationId) {
        record("onNotificationShow", null, subscriberId, notificationId);
    }

    @Implementation
    protected static void onSettingsPushUpdate() {
        record("onSettingsPushUpdate", null);
    }

    @Implementation
    protected static void subscribePayCallback(String orderId, String productId, String extraData) {
        record("subscribePayCallback", null, orderId, productId, extraData);
    }

    @Implementation
    protected static void onOpenScreenClose() {
        record("onOpenScreenClose", null);
    }

    @Implementation
    protected static String getAlbumPersonalText() {
        return (String) record("getAlbumPersonalText", "");
    }

    @Implementation
    protected static void setBaiduThirdPay(boolean flag) {
        record("setBaiduThirdPay", null, flag);
    }

    /**
     * The long time is logged as its plain decimal value, e.g. onNotificationRemoved(2, 1000, u).
     */
    @Implementation
    protected static void onNotificationRemoved(int id, long time, String url) {
        record("onNotificationRemoved", null, id, time, url);
    }

    @Implementation
    protected static int getSongOrder() {
        return (Integer) record("getSongOrder", 0);
    }

    @Implementation
    protected static String getFaceBookId() {
        return (String) record("getFaceBookId", "");
    }

    @Implementation
    protected static String getNetUUid() {
        return (String) record("getNetUUid", "");
    }

    @Implementation
    protected static void scheduleNotifications() {
        record("scheduleNotifications", null);
    }

    @Implementation
    protected static void scheduleNotification(int id) {
        record("scheduleNotification", null, id);
    }

    @Implementation
    protected static String getInnerUUID() {
        return (String) record("getInnerUUID", "");
    }

    @Implementation
    protected static boolean getChallengeCopyAllFinishStatus() {
        return (Boolean) record("getChallengeCopyAllFinishStatus", false);
    }

    @Implementation
    protected static float getRankPercent() {
        return (Float) record("getRankPercent", 0f);
    }

    @Implementation
    protected static void reportWhitetile2Class(int uid, int subId, int level, int persent) {
        record("reportWhitetile2Class", null, uid, subId, level, persent);
    }

    @Implementation
    protected static int getInstallTime() {
        return (Integer) record("getInstallTime", 0);
    }

    @Implementation
    protected static void onUploadDebugInfoRes(int resultCode) {
        record("onUploadDebugInfoRes", null, resultCode);
    }

    @Implementation
    protected static void refreshTencentTokenCallback(boolean resultCode, int platform) {
        record("refreshTencentTokenCallback", null, resultCode, platform);
    }

    @Implementation
    protected static int getChallengeLevel() {
        return (Integer) record("getChallengeLevel", 0);
    }

    @Implementation
    protected static int getChallengeStatus() {
        return (Integer) record("getChallengeStatus", 0);
    }

    @Implementation
    protected static int getChallengeCurrentScore() {
        return (Integer) record("getChallengeCurrentScore", 0);
    }

    @Implementation
    protected static int getChallengePassScore() {
        return (Integer) record("getChallengePassScore", 0);
    }

    @Implementation
    protected static int getScoreLevel() {
        return (Integer) record("getScoreLevel", 0);
    }

    /**
     * Same log name and answer key as the one-argument payCallback above; here two values appear
     * in the parentheses.
     */
    @Implementation
    protected static void payCallback(int resultCode, int orderType) {
        record("payCallback", null, resultCode, orderType);
    }

    @Implementation
    protected static void playSoundEffect(String name, String orderType) {
        record("playSoundEffect", null, name, orderType);
    }

    /**
     * keyStr is both the fallback and the only logged argument. Without an answer,
     * getLanguageTextByKey("btn_ok") logs getLanguageTextByKey(btn_ok) and returns "btn_ok"; once
     * answered, every key returns that same text.
     */
    @Implementation
    protected static String getLanguageTextByKey(String keyStr) {
        return (String) record("getLanguageTextByKey", keyStr, keyStr);
    }

    @Implementation
    protected static int getRanking() {
        return (Integer) record("getRanking", 0);
    }

    @Implementation
    protected static String getScore() {
        return (String) record("getScore", "");
    }

    @Implementation
    protected static void reportTask() {
        record("reportTask", null);
    }

    @Implementation
    protected static void addOfferWallReward(int rwardCount) {
        record("addOfferWallReward", null, rwardCount);
    }

    @Implementation
    protected static String getSinglesRankingJson() {
        return (String) record("getSinglesRankingJson", "");
    }

    @Implementation
    protected static String getTopChartsJson() {
        return (String) record("getTopChartsJson", "");
    }

    @Implementation
    protected static void onCloudDataChanged() {
        record("onCloudDataChanged", null);
    }

    @Implementation
    protected static void reportMessagePush(String unionprint, String title, int actionId) {
        record("reportMessagePush", null, unionprint, title, actionId);
    }

    @Implementation
    protected static void onFamilyGamesPushUpdate() {
        record("onFamilyGamesPushUpdate", null);
    }

    @Implementation
    protected static void pushTabNotify(int notity) {
        record("pushTabNotify", null, notity);
    }

    @Implementation
    protected static void pushRankNotify(int pushRankNotify) {
        record("pushRankNotify", null, pushRankNotify);
    }

    @Implementation
    protected static void onLevelingDataChanged() {
        record("onLevelingDataChanged", null);
    }

    @Implementation
    protected static void pushUnlockMusicNotify(int needState, int songMid, int mainTabId) {
        record("pushUnlockMusicNotify", null, needState, songMid, mainTabId);
    }

    /**
     * Overload of the three-argument form. Both log as pushUnlockMusicNotify, with three or four
     * values in the parentheses.
     */
    @Implementation
    protected static void pushUnlockMusicNotify(int needState, int songMid, int mainTabId, boolean hasMusicBox) {
        record("pushUnlockMusicNotify", null, needState, songMid, mainTabId, hasMusicBox);
    }

    /**
     * Unlike most push stubs this one returns a value: false unless answered, whatever musicId is.
     */
    @Implementation
    protected static boolean pushGotoBattleNotify(int musicId) {
        return (Boolean) record("pushGotoBattleNotify", false, musicId);
    }

    /**
     * AppActivityTest expects this after an intent whose push bundle has function_id "1".
     */
    @Implementation
    protected static void pushVipStoreNotify() {
        record("pushVipStoreNotify", null);
    }

    /**
     * Integer, 0 by default, for every activityMsgID.
     */
    @Implementation
    protected static int getCostPay(int activityMsgID) {
        return (Integer) record("getCostPay", 0, activityMsgID);
    }

    @Implementation
    protected static void sendShowExpireDialog() {
        record("sendShowExpireDialog", null);
    }

    @Implementation
    protected static void onCdFragmentDataChanged() {
        record("onCdFragmentDataChanged", null);
    }

    /**
     * The URL is logged as given. The fallback is "", not a name derived from the URL.
     */
    @Implementation
    protected static String getMsgPicNameByUrl(String msgDownUrl) {
        return (String) record("getMsgPicNameByUrl", "", msgDownUrl);
    }

    @Implementation
    protected static void receiveFriendInviteUserId(String newUserId) {
        record("receiveFriendInviteUserId", null, newUserId);
    }

    @Implementation
    protected static void notifyTokenChanged(int platform, String userID) {
        record("notifyTokenChanged", null, platform, userID);
    }

    @Implementation
    protected static void showTencentLoginNoticeDialog(int showUIFlag) {
        record("showTencentLoginNoticeDialog", null, showUIFlag);
    }

    @Implementation
    protected static void resetPublicData() {
        record("resetPublicData", null);
    }

    @Implementation
    protected static void openGetWeekRaceDiamondPage(String path) {
        record("openGetWeekRaceDiamondPage", null, path);
    }

    @Implementation
    protected static boolean hasSongBeenPlayed(int musicMid) {
        return (Boolean) record("hasSongBeenPlayed", false, musicMid);
    }

    @Implementation
    protected static void shareCallback(int platform, int errcode) {
        record("shareCallback", null, platform, errcode);
    }

    @Implementation
    protected static void reqInvitableFriendsCallback(int errcode, String info) {
        record("reqInvitableFriendsCallback", null, errcode, info);
    }

    @Implementation
    protected static void startVerificTransaction() {
        record("startVerificTransaction", null);
    }

    @Implementation
    protected static void pushDialogNotify(int notifyType) {
        record("pushDialogNotify", null, notifyType);
    }

    @Implementation
    protected static void onShareH5ViewClosed() {
        record("onShareH5ViewClosed", null);
    }

    @Implementation
    protected static void reportLoginBtnPV() {
        record("reportLoginBtnPV", null);
    }

    @Implementation
    protected static void reqMeFriendsCallback(int errcode, String info) {
        record("reqMeFriendsCallback", null, errcode, info);
    }

    @Implementation
    protected static void reqMeInfoCallback(int errcode, String info, boolean flag) {
        record("reqMeInfoCallback", null, errcode, info, flag);
    }

    @Implementation
    protected static void reqPlayGamesUserInfoCallBack(String info) {
        record("reqPlayGamesUserInfoCallBack", null, info);
    }

    @Implementation
    protected static void doPostFeedbackInfo(String feedbackInfo) {
        record("doPostFeedbackInfo", null, feedbackInfo);
    }

    @Implementation
    protected static void DiamondToLogFile(String amazonRes) {
        record("DiamondToLogFile", null, amazonRes);
    }

    @Implementation
    protected static String getShareUIBgImageInfo() {
        return (String) record("getShareUIBgImageInfo", "");
    }

    @Implementation
    protected static void setIsInGame(boolean flag) {
        record("setIsInGame", null, flag);
    }

    @Implementation
    protected static void adStatusCallback(int msgId, int status, int diamondNum) {
        record("adStatusCallback", null, msgId, status, diamondNum);
    }

    /**
     * Shares its log name and answer key with the three-argument adStatusCallback above.
     */
    @Implementation
    protected static void adStatusCallback(int status) {
        record("adStatusCallback", null, status);
    }

    /**
     * Last String getter; like the others it returns "" when unanswered.
     */
    @Implementation
    protected static String getPlayerInfo() {
        return (String) record("getPlayerInfo", "");
    }
}
