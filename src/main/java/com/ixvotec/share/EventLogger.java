/*
 * Wraps the Facebook SDK's AppEventsLogger in a lazily created singleton, and turns the game's
 * page ids and shared config into numeric codes and event-name suffixes for tracking. Every event
 * goes through logEvent, which adds a fixed prefix and then hands the name and an optional Bundle
 * to the SDK logger. The static lookups read global state (ShareConfig.gameType and gameMode, and
 * LoveShareActivity.shareState), so their results depend on what the rest of the app last stored
 * there. logLaunchInfo and logRegistration build Bundles from the device locale, the app version,
 * the login history and the Android id, and send them along the same path.
 */
package com.ixvotec.share;

import android.os.Bundle;
import android.text.TextUtils;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.LoveShareActivity;
import com.ixvotec.util.ActivityUtil;
import com.ixvotec.util.FeedbackShareUtil;
import com.ixvotec.util.NativeUtil;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.util.Locale;

public class EventLogger {

    /**
     * Set once in the constructor; every logEvent call reaches the SDK through it via getLogger.
     */
    private AppEventsLogger logger;

    /**
     * Runs once, on the first getInstance call. The SDK is initialized with the application
     * context before the logger is requested, so GameApp.appContext must already be set by then.
     */
    private EventLogger() {
        logger = null;
        FacebookSdk.sdkInitialize(GameApp.appContext);
        logger = AppEventsLogger.newLogger(GameApp.appContext);
    }

    /**
     * Holder idiom: the instance is built when InstanceHolder is first loaded, which happens on
     * the first getInstance call. JVM class initialization makes that creation happen only once,
     * even with concurrent callers.
     */
    private static class InstanceHolder {
        private static EventLogger instance = new EventLogger();
    }

    public static EventLogger getInstance() {
        return InstanceHolder.instance;
    }

    // page based tracking
    public static int getSharePosition(int mCurrentPageId) {
        // Page ids with no case, such as 0 or 4, keep this 0. For example, id 5 gives 400, or 401
        // when ShareConfig.gameMode is 3. Id 2 gives 910 only while LoveShareActivity.shareState
        // is 1, and 300 otherwise.
        int position = 0;
        switch (mCurrentPageId) {
            case 1:
                position = 200;
                break;
            case 2:
                if (LoveShareActivity.shareState == 1) {
                    position = 910;
                } else {
                    position = 300;
                }
                break;
            case 3:
                position = 500;
                break;
            case 5:
                position = 400;
                if (ShareConfig.gameMode == 3) {
                    position = 401;
                }
                break;
            case 6:
                position = 600;
                break;
            case 7:
                position = 601;
                break;
            case 8:
                position = 602;
                break;
            case 9:
                position = 603;
                break;
            case 10:
                position = 700;
                break;
            case 11:
                position = 800;
                break;
            case 12:
                position = 920;
                break;
            case 13:
                position = 921;
                break;
            case 14:
                position = 922;
                break;
            case 15:
                position = 925;
                break;
            case 16:
                position = 923;
                break;
            case 17:
                position = 910;
                break;
            case 18:
                position = 930;
                break;
            case 19:
                position = 931;
                break;
            case 20:
                position = 220;
                break;
            case 21:
                position = 932;
                break;
        }
        return position;
    }

    public static int getTrackingCode() {
        // Game types 0 and 3 share one code; any type outside 0 to 4 returns 0.
        switch (ShareConfig.gameType) {
            case 0:
            case 3:
                return 6300;
            case 1:
                return 6200;
            case 2:
                return 6100;
            case 4:
                return 6356;
            default:
                return 0;
        }
    }

    /**
     * Only pageId decides the result. Ids 1, 2 and 9 share 7001, and any id without a case returns
     * 0.
     */
    public static int getPageCode(int modeType, int pageId)  {
        int result = 0;
        switch (pageId) {
            case 1:
            case 2:
            case 9:
                result = 7001;
                break;
            case 3:
                result = 7002;
                break;
            case 4:
                result = 7003;
                break;
            case 5:
                result = 7004;
                break;
            case 6:
                result = 7006;
                break;
            case 7:
                result = 7007;
                break;
            case 12:
                result = 7008;
                break;
        }
        return result;
    }

    // page id to event name suffix
    public static String getPageSuffix(int sharePosition) {
        // Unknown ids fall through to the empty string, so appending the suffix leaves the base
        // event name unchanged.
        switch (sharePosition) {
            case 1:
                return "_main";
            case 2:
                return "_result";
            case 3:
                return "_setting";
            case 4:
                return "_energy";
            case 5:
                return "_hall";
            case 6:
                return "_top_rank";
            case 7:
                return "_sub_rank";
            case 8:
                return "_top_rank_chg";
            case 9:
                return "_sub_rank_no1";
            case 10:
                return "_mf_invite";
            case 11:
                return "_h5";
            case 12:
                return "_subs";
            case 13:
                return "_hw_r";
            case 14:
                return "_hw_m";
            case 15:
                return "_chr_cp";
            case 16:
                return "_chr_cd";
            case 17:
                return "_vlt";
            case 18:
                return "_mix";
            case 19:
                return "_presl";
            case 20:
                return "_col_sys";
            case 21:
                return "_chr_pic";
        }
        return "";
    }

    public AppEventsLogger getLogger() {
        return logger;
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    /**
     * Null or empty names are dropped without logging anything. Other names get the "PT2_" prefix,
     * so callers pass the bare name; a null bundle logs the event with no parameters.
     */
    public void logEvent(String eventName, Bundle bundle) {
        if (!TextUtils.isEmpty(eventName)) {
            String event_name = "PT2_" + eventName;
            getLogger().logEvent(event_name, bundle);
        }
    }

    /**
     * Builds a tag such as "en-US" from the default locale, or just the language when the country
     * is empty, and logs it together with the app's version code. If the language is empty, it
     * returns before logging anything, and that includes the login-state event.
     */
    public void logLaunchInfo(){
        Locale loc = Locale.getDefault();
        String locale_name = "";
        String language = loc.getLanguage();
        if (TextUtils.isEmpty(language)) {
            return;
        }
        locale_name = language;
        String country = loc.getCountry();
        if (!TextUtils.isEmpty(country)) {
            // Locale.US keeps this format call independent of the device locale's own formatting
            // rules.
            locale_name = String.format(Locale.US, "%s-%s", language, country);
        }
        Bundle bundle = new Bundle();
        bundle.putString("locale", locale_name);
        bundle.putInt("app_version", ActivityUtil.getVersionCode(GameApp.appContext, GameApp.appContext.getPackageName()));
        logEvent("app_Launch_Lan", bundle);

        // The login-state read and its event are handed to FeedbackShareUtil.queueGLEvent instead
        // of running inline. app_Launch_Lan has already been logged at this point, so the login
        // event always comes after it.
        FeedbackShareUtil.queueGLEvent(new Runnable() {
            @Override
            public void run() {
                boolean login_state = NativeUtil.isFBEverLoginBefore();
                Bundle b = new Bundle();
                // The boolean is sent as the string "true" or "false".
                b.putString("login_state",String.valueOf(login_state));
                logEvent("login_state", b);
            }
        });
    }

    public void logRegistration() {
        Bundle b = new Bundle();
        // custom_id carries the device's Android id exactly as NativeUtil returns it.
        b.putString("custom_id", NativeUtil.getAndroidId());
        logEvent("complete_registration", b);
    }
}
