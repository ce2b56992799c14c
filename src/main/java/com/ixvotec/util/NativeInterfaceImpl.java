/*
 * Implements NativeInterface: it answers queries for device, locale, channel and cloud-config
 * values, starts shares, payments, ads, logins, web pages and notifications, and stores
 * preferences. Results that arrive later are wrapped in Runnables and handed to
 * FeedbackShareUtil.queueGLEvent or Cocos2dxHelper.runOnGLThread, which then call the matching
 * NativeUtil method. Work that touches views goes through the live activity's runOnUiThread,
 * GameApp.postToMainThread or FeedbackShareUtil.runDelayed. Most methods read the static
 * GameApp.appContext and AppActivity references, and several write static ShareConfig and
 * AdFactory fields that later share or ad calls read. Instance state is limited to two cached
 * device ids and the song-unlock batch shared by startUnLockSongs and sendUnLockSuccess.
 */
package com.ixvotec.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixvotec.ad.AdFactory;
import com.ixvotec.ad.AdInstance;
import com.ixvotec.ad.AdShowListener;
import com.ixvotec.analytics.FirebaseAnalyticsWrapper;
import com.ixvotec.base.PayAdapterBase;
import com.ixvotec.base.PayCallback;
import com.ixvotec.base.util.InfocLogger;
import com.ixvotec.card.CardManager;
import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.common.ChannelReportState;
import com.ixvotec.config.ConfigFlags;
import com.ixvotec.common.StoragePaths;
import com.ixvotec.dialog.EditTextDialog;
import com.ixvotec.internalpush.InternalPushLocale;
import com.ixvotec.internalpush.OpenScreenManager;
import com.ixvotec.internalpush.ui.OpenScreenActivity;
import com.ixvotec.ipc.SyncIpcProvider;
import com.ixvotec.kinfoc.report.InfocDeviceInfo;
import com.ixvotec.notification.EnergyNotifier;
import com.ixvotec.notification.NotificationScheduler;
import com.ixvotec.pay.PayAdapterGetter;
import com.ixvotec.rank.RankManager;
import com.ixvotec.rank.SocialShareProvider;
import com.ixvotec.report.AppsFlyerReporter;
import com.ixvotec.report.TabShowReporter;
import com.ixvotec.share.EventLogger;
import com.ixvotec.share.ShareConfig;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.ChristmasShareActivity;
import com.ixvotec.tile2.ui.LoveShareActivity;
import com.ixvotec.tile2.ui.ReportService;
import com.ixvotec.tile2.ui.ShareActivity;
import com.ixvotec.tile2.ui.SongMixShareActivity;
import com.ixvotec.ui.LanguageManager;
import com.ixvotec.ui.UiStateManager;
import com.ixvotec.util.device.DeviceCheck;
import com.ixvotec.util.report.ad.ReportBase;
import com.ixvotec.webview.broadcast.WebBroadcast;
import com.ixvotec.webview.device.WebDeviceInfo;
import com.ixvotec.webview.ipc.store.UserDataManager;
import com.ixvotec.webview.ui.WebViewActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeInterfaceImpl implements NativeInterface {

	/**
	 * Ad type 1. For this type only, the ad methods copy the scene into AdFactory.videoScene, and
	 * showAdInternal logs the rewarded event under case 1.
	 */
	private final int rewardedVideoAdType = 1;
	private final int zeroValue = 0;
	private final int twoValue = 2;
	private final int threeValue = 3;
	private final int fourValue = 4;

	public final int option1 = rewardedVideoAdType;
	public final int option2 = twoValue;
	public final int option3 = threeValue;
	public final int option4 = fourValue;
	public final int option5 = 5;	
	
	private final int fiveValue = 5;
	private final int sixValue = 6;
	private final int sevenValue = 7;
	private final int eightValue = 8;

	/**
	 * Filled lazily by getGoogleIds. It stays null or empty until a lookup returns a non-empty id.
	 */
	private String cachedDeviceId;
	/**
	 * Filled lazily by getSecondaryDeviceId, under the same rule as cachedDeviceId.
	 */
	private String cachedSecondaryId;

	/**
	 * Asset path opened by readPhoneConfigFromAssets.
	 */
	private final String phoneConfigAssetPath = "res/phonecfg.json";
	private final String phoneConfigFileName = "phonecfg.json";
	private final String waveMixInfoName = "wavemix-info";
	/**
	 * SharedPreferences file that holds the user_enable_mix and decode_simple_time2 integers read
	 * and written by the mix and decode-time getters and setters.
	 */
	private final String soundMixPrefsName = "com.ixvotec.tiles2.soundmix";
	private final String userEnableMixKey = "user_enable_mix";
	private final String decodeSimpleTimeKey = "decode_simple_time2";

    /**
     * Song-unlock items queued by startUnLockSongs. While this list is non-empty, new batches are
     * refused.
     */
    private ArrayList<JSONObject> pendingUnlockMusic = new ArrayList<JSONObject>();
    /**
     * Distinct "songId:status" keys reported through sendUnLockSuccess for the current batch, for
     * example "5:1". The list is cleared together with pendingUnlockMusic.
     */
    private ArrayList<String> notifiedSongIds = new ArrayList<String>();

	public NativeInterfaceImpl() {
	}

	@Override
	public String getDeviceUuid() {
		Log.d("devlog", " uuid " + InfocDeviceInfo.getUuid(GameApp.appContext));
		return InfocDeviceInfo.getUuid(GameApp.appContext);
	}

	@Override
	public String getLanguageCode() {

		String language = Locale.getDefault().getLanguage();

		return language;
	}
	
	@Override
	public String getCountryCode() {
		String country = Locale.getDefault().getCountry();
		return country;
	}

	@Override
	public String getVersionName() {
		return InfocDeviceInfo.getReportInfo(GameApp.appContext).appVersion;
	}
	
	@Override
	public String getYYBInfo() {
		return ActivityUtil.getInstallSource(GameApp.appContext);
	}
	
	public String getAppTag() {
		return InfocDeviceInfo.getReportInfo(GameApp.appContext).appTag;
	}

	/**
	 * The lookup runs only while the cache is null or empty. An empty or failed result is
	 * therefore retried on the next call, and the first non-empty id is kept for the life of this
	 * object.
	 */
	@Override
	public String getGoogleIds() {
		if (TextUtils.isEmpty(cachedDeviceId)) {
			cachedDeviceId = InfocDeviceInfo.getDeviceId(GameApp.appContext);
		}
		return cachedDeviceId;
	}

	/**
	 * Same caching rule as getGoogleIds: an empty result is not kept.
	 */
	public String getSecondaryDeviceId() {
		if (TextUtils.isEmpty(cachedSecondaryId)) {
			cachedSecondaryId = InfocDeviceInfo.getSecondaryDeviceId(GameApp.appContext);
		}
		return cachedSecondaryId;
	}

	@Override
	public String getNetworkTypeString() {
		int networkType = NetworkUtil.getNetworkType(GameApp.appContext);
		return String.valueOf(networkType);
	}

	/**
	 * Returns the getFaceBookId value when getPlatformType is non-zero and that id is non-empty.
	 * Otherwise it returns the getNetUUid value, with null turned into "". For example, platform
	 * type 0 returns the net uuid even when the other id is present.
	 */
	public String getSocialUserId() {
		String netUuid = NativeUtil.getNetUUid();
		if (TextUtils.isEmpty(netUuid)) {
			netUuid = "";
		}
		int platformType = NativeUtil.getPlatformType();
		String faceBookId = NativeUtil.getFaceBookId();
		if (TextUtils.isEmpty(faceBookId)) {
			faceBookId = "";
		}
		return platformType != 0 && !TextUtils.isEmpty(faceBookId) ? faceBookId : netUuid;
	}
	
	/**
	 * The country code is the first three characters of the SIM operator string, so "123456"
	 * yields "123". A null context, or an operator string that is null or shorter than three
	 * characters, yields "".
	 */
	@Override
	public String getMobileCountryCode() {
		Context context = GameApp.appContext;
		if (context == null) {
			return "";
		}
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = tm.getSimOperator();

		String mcc = "";

		if (simOperator != null && simOperator.length() >= 3) {
			mcc = simOperator.substring(0, 3);
		}

		return mcc;
	}

	/**
	 * Only the fourth and fifth characters of the SIM operator are taken, so both "12345" and
	 * "123456" yield "45". Operator strings shorter than five characters yield "".
	 */
	@Override
	public String getMobileNetworkCode() {
		Context context = GameApp.appContext;
		if (context == null) {
			return "";
		}
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = tm.getSimOperator();
		String mnc = "";

		if (simOperator != null && simOperator.length() >= 5) {
			mnc = simOperator.substring(3, 5);
		}

		return mnc;
	}

	@Override
	public int getPositionX() {
		return (int) Cocos2dxGLSurfaceView.mPositionX;
	}

	@Override
	public int getPositionY() {
		return (int) Cocos2dxGLSurfaceView.mPositionY;
	}

	private String formatIpAddress(int ipAddress) {
		return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
				+ ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
	}

	/**
	 * Returns "" when there is no application context. Otherwise the address of the current
	 * connection info is formatted through formatIpAddress.
	 */
	@Override
	public String getWifiIpAddress() {
		if (GameApp.appContext == null) {
			return "";
		}
		WifiManager manager = (WifiManager) GameApp.appContext
				.getSystemService(Context.WIFI_SERVICE);
		if (!manager.isWifiEnabled()) {
			manager.setWifiEnabled(true);
		}
		WifiInfo wifiinfo = manager.getConnectionInfo();

		return formatIpAddress(wifiinfo.getIpAddress());
	}

	@Override
	public String getSdkVersionString() {

		return String.valueOf(Build.VERSION.SDK_INT);
	}

	@Override
	public String getPackageName() {
		return String.valueOf(GameApp.appContext.getPackageName());
	}

	/**
	 * ChannelUtil.isAmazon is checked before isNaranya, and each returns a fixed name. Any other
	 * build reports the channel stored by ChannelReportState.
	 */
	@Override
	public String getMarketChannel() {
		if (ChannelUtil.isAmazon()) {
			return "amazon";
		} else if (ChannelUtil.isNaranya()) {
			return "naranya";
		}
		return ChannelReportState.getChannel(GameApp.appContext);
	}

	/**
	 * The channel checks run in order and the first match wins, giving "1" through "5". Otherwise
	 * a non-empty stored key_app_child_channel_id is returned as it is.
	 */
	@Override
	public String getChildChannelId() {
		if (ChannelUtil.isAmazon()) {
			return "1";
		} else if (ChannelUtil.isNaranyaNmarket()) {
			return "2";
		} else if (ChannelUtil.isNaranyaTigo()) {
			return "3";
		} else if (ChannelUtil.isNaranyaAlcatel()) {
			return "4";
		} else if (ChannelUtil.isNaranyaClaro()) {
			return "5";
		}

		String storedChannel = PrefsUtil.getStringOrDefault(
				"key_app_child_channel_id", "");

		if (!TextUtils.isEmpty(storedChannel)) {
			return storedChannel;
		}

		// 0: no child channel set
		return "0";
	}

	@Override
	public String getCDbgPath() {
		return FeedbackShareUtil.getShareBackgroundPath();
	}

	/**
	 * Stores the track, the screen number and the enabled flag in ShareConfig for a later share,
	 * and always reports true. No share starts here.
	 */
	@Override
	public boolean shareMusicTrack(String track, int screenNum,
			int enableStars) {

		ShareConfig.shareSource = track;
		ShareConfig.shareScene = screenNum;
		ShareConfig.shareEnabled = true;

		return true;
	}

	/**
	 * Resets the share uuid and fills ShareConfig before the URL fetch and the banner load, so
	 * those calls read this song's values. songId goes into shareScene, and the current score
	 * string goes into shareLink.
	 */
	@Override
	public void collectionWallClickShareBtn(int songId, String shareTitle,
			String shareReason, String shareImg) {

		ShareConfig.resetUuid();
		ShareConfig.useCustomBanner = false;
		ShareConfig.gameType = 3;
		ShareConfig.shareTitle = shareTitle;
		ShareConfig.shareScene = songId;
		ShareConfig.shareImage = shareImg;
        ShareConfig.shareLink = NativeUtil.getScore();
		ShareUtil.fetchShareUrls("collection_system", null);

        ShareUtil.loadSongEventBanner("collection_system", shareReason);

		EventLogger.getInstance().logEvent("clk_col_wall_share_btn");
	}

	@Override
	public void collectionWallShare() {
		ShareHelper.getInstance().shareCollection();
	}

	/**
	 * Fills ShareConfig for the result page, then picks a banner by gameType and gameMode. With
	 * gameType 1, modes 1 to 6 each load their own banner and other modes load none. With gameType
	 * 3, modes 7 and 8 load none and every other mode loads the plain event banner. Any other game
	 * type loads no banner. The click event is logged in every case.
	 */
	@Override
	public void resultPageClickShare(int gameMode, int gameType) {
		ShareConfig.resetUuid();
		ShareConfig.useCustomBanner = false;
		ShareConfig.gameMode = gameMode;
		ShareConfig.gameType = gameType;
		ShareConfig.shareTitle = NativeUtil.getSongName();
		ShareConfig.shareLink = NativeUtil.getScore();
		ShareUtil.fetchShareUrls("", null);

		if (1 == ShareConfig.gameType) {
			String score = NativeUtil.getScore();

			switch (ShareConfig.gameMode) {
			case 1:
				ShareUtil.loadEventBanner("", "", "");
				break;
			case 2: {

				// Levels above 10 put the song name in the big text, and lower levels use the
				// localized sharepic_screenshot text. For example, level 11 shows the song name
				// and level 10 shows the screenshot text.
				int currentLevel = FeedbackShareUtil.getHallLevel();

				String bigText = "";
				if (currentLevel > 10) {
					bigText = NativeUtil.getSongName();
				} else {
					bigText = NativeUtil
							.getLanguageTextByKey("sharepic_screenshot");
				}

				ShareUtil.loadScoreBanner(1, bigText, score,
						currentLevel);

			}
				break;
			case 3: {

				int rank = NativeUtil.getRanking();
				float highestAchievement = NativeUtil.getHighestAchievement();
				ShareUtil.loadMasterBanner(score, rank, highestAchievement);
			}
				break;
			case 4: {

				int challengeStatus = NativeUtil.getChallengeStatus();
				String text = NativeUtil.getSongName();
				int levelCount = FeedbackShareUtil.getSafeScoreLevel();
				int challengeLevel = NativeUtil.getChallengeLevel();
				ShareUtil.loadChristmasBanner(challengeStatus, text, levelCount,
						challengeLevel);
			}
				break;
			case 5:
			case 6: {

				int challengeStatus = NativeUtil.getChallengeStatus();
				String infoText = NativeUtil.getSongName();
				int levelCount = FeedbackShareUtil.getSafeScoreLevel();
				int challengeLevel = NativeUtil.getChallengeLevel();
				int currentScore = NativeUtil.getChallengeCurrentScore();
				int passScore = NativeUtil.getChallengePassScore();
				// Achievement is 1 when the pass score is 0 and 2 for any other pass score,
				// negative values included.
				int achievement = passScore == 0 ? 1 : 2;
				ShareUtil.loadEasterdayAddBanner(challengeStatus, infoText,
						levelCount, challengeLevel, currentScore, passScore, achievement);
			}
				break;
			default:

				break;
			}
		} else if (ShareConfig.gameType != 0 && 3 == ShareConfig.gameType) {

			switch (ShareConfig.gameMode) {
			case 7:
			case 8:
				break;
			default: {
				ShareUtil.loadEventBanner("", "", "");
			}
				break;
			}
		}

		EventLogger.getInstance().logEvent("clk_share_btn_result_pg");
	}

	/**
	 * This overload only resets the share uuid, clears the custom-banner flag and logs the click.
	 * Unlike the two-argument version, it loads no banner and fetches no share URLs.
	 */
	@Override
	public void resultPageClickShare() {
		ShareConfig.resetUuid();
		ShareConfig.useCustomBanner = false;
		
		EventLogger.getInstance().logEvent("clk_share_btn_result_pg");
	}

	@Override
	public void socialShare(String shareLink, String shareTitle, String imagePath,
			int successType) {
		ShareHelper.getInstance().shareDelayed(shareLink, shareTitle, imagePath, successType);
	}

	@Override
	public void preSalesShare() {
		ShareHelper.getInstance().shareWarmup();
	}

	@Override
	public void energyShare(int type) {
		ShareHelper.getInstance().shareSpeed(type);
	}

	/**
	 * ShareConfig.gameType is set to 2 first. Types 6 and 7 go to shareSpeedAsync, and every other
	 * type goes to shareSpeedToFacebook.
	 */
	@Override
	public void launchSpringShareActivity(int type) {
        ShareConfig.gameType = 2;

		if (6 != type && 7 != type) {
			ShareHelper.getInstance().shareSpeedToFacebook(type);
		} else {
			ShareHelper.getInstance().shareSpeedAsync(type);
		}
	}

	@Override
	public boolean isPackageInstalled(String pname) {
		return ActivityUtil.isInstalled(pname);
	}

	@Override
	public boolean isNetworkAvailable() {
		return AppUtil.isNetworkAvailable(GameApp.appContext);
	}

	/**
	 * True only for ConnectionResult.SUCCESS. Every other status, such as an update being
	 * required, counts as unavailable.
	 */
	@Override
	public boolean isGPAvailable() {
		return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(GameApp.appContext) == ConnectionResult.SUCCESS;
	}

	@Override
	public void openStorePage(String url) {
		FeedbackShareUtil.openLink(url);
	}

	@Override
	public boolean startGooglePlay(String url) {

		openStorePage("https://play.google.com/store/apps/details?id=com.cleanmaster.mguard&referrer=utm_source%3D204122");

		return true;
	}

	@Override
	public void openWebViewDefault(String url) {
		openWebView(url, 0);
	}

	/**
	 * The view mode maps as follows: type 2 opens mode 3, type 4 opens mode 4, anything else opens
	 * mode 0. The device JSON is stored before the activity starts, and nothing happens when no
	 * activity is alive.
	 */
	@Override
	public void openWebView(final String url, final int type) {
		GameApp.getInstance().postToMainThread(new Runnable() {
			@Override
			public void run() {
				Activity act = AppActivity.getActivityRef();
				if (act != null) {
					int mode = 0;
					if (type == 2) {
						mode = 3;
					} else if (type == 4) {
						mode = 4;
					}
					UserDataManager.getInstance(GameApp.appContext).put("feed_back_device_json", WebDeviceInfo.getDeviceJson());
					WebViewActivity.start(act, url, mode);
				}
			}
		});
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is required because the start goes through the application context,
	 * not an activity. Any failure is caught and printed and nothing reaches the caller. This
	 * includes a package with no launch intent, where the returned intent is null and addFlags
	 * throws.
	 */
	@Override
	public void launchApp(String pname) {
		try {
			Context context = GameApp.appContext;
			Intent launchIntent = context.getPackageManager()
					.getLaunchIntentForPackage(pname);
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launchIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * These installed checks each pass a fixed package name to ActivityUtil.isInstalled.
	 */
	@Override
	public boolean isFacebookInstalled() {
		return ActivityUtil.isInstalled("com.facebook.katana");
	}

	@Override
	public boolean isMessengerInstalled() {
		return ActivityUtil.isInstalled("com.facebook.orca");
	}

	@Override
	public boolean isTwitterInstalled() {
		return ActivityUtil.isInstalled("com.twitter.android");
	}

	@Override
	public boolean isWeiboInstalled() {
		return ActivityUtil.isInstalled("com.sina.weibo");
	}

	/**
	 * This and the other on*Callback methods hand the NativeUtil call to
	 * FeedbackShareUtil.queueGLEvent instead of calling it on the caller's thread.
	 */
	@Override
	public void onShareCallback(final int socialNetwork,
			final int errorStatus) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				NativeUtil.shareCallback(socialNetwork, errorStatus);
			}
		};
		FeedbackShareUtil.queueGLEvent(runnable);
	}

	@Override
	public void onGameRequestCallback(final int status, final int result) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				NativeUtil.gameRequestCallback(status, result);
			}
		};
		FeedbackShareUtil.queueGLEvent(runnable);
	}

	@Override
	public void onTokenChanged(final int first, final String second) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				NativeUtil.notifyTokenChanged(first, second);
			}
		};
		FeedbackShareUtil.queueGLEvent(runnable);
	}

	@Override
	public void onSendEmailCallback(final int result) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				NativeUtil.sendEmailCallback(result);
			}
		};
		FeedbackShareUtil.queueGLEvent(runnable);
	}

	@Override
	public boolean isHasSimCard() {

		return NetworkUtil.isConnected(GameApp.appContext);
	}

	@Override
	public void openRatingPage() {
		ActivityUtil.openRating(GameApp.appContext);
	}

	@Override
	public void openMainPage(String message) {

		FeedbackShareUtil.shareToFacebook(message);
	}

	/**
	 * The URI is opened with ACTION_VIEW through ActivityUtil.startActivitySafely. NEW_TASK is
	 * added because the application context starts the activity.
	 */
	@Override
	public void openViewIntent(String url) {
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ActivityUtil.startActivitySafely(GameApp.appContext, it);
	}

	/**
	 * ShareConfig gets the song name and score before the network check, so those values are set
	 * even when only the no-network toast appears. The connection is checked with the context from
	 * AppActivity.getContext.
	 */
	@Override
	public void shareToSocial(int type) {
        ShareConfig.gameType = 0;
        ShareConfig.shareTitle = NativeUtil.getSongName();
		Context context = AppActivity.getContext();
		LifecycleLogger.logEvent("click share button", context);
        String score = NativeUtil.getScore();
        ShareConfig.shareLink = score;
		if (NetworkUtil.isConnected(context)) {
			ShareActivity.start(context, type);
		} else {
			showToast(NativeUtil.getLanguageTextByKey("share_fb_have_no_network"));
		}
	}

	/**
	 * AppActivity.getContext is cast to Activity so the toast can be posted with runOnUiThread.
	 * The toast then uses that activity as its context.
	 */
	@Override
	public void showToast(final String message) {
		final Activity topActivity = (Activity) AppActivity.getContext();
		topActivity.runOnUiThread(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(topActivity, message,
						Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}

	/**
	 * Like showToast, but the toast is centred, and longShow picks the long or the short duration.
	 */
	@Override
	public void toastTipAtCenter(final String message, final boolean longShow) {
		final Activity topActivity = (Activity) AppActivity.getContext();
		topActivity.runOnUiThread(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(topActivity, message,
						longShow ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

    @Override
    public void sendEmail(String from, String title, String desc) {
        FeedbackShareUtil.sendEmail(from, title, desc, AppActivity.BREAK_RECORD_SEND_EMAIL_REQUEST);
    }

	/**
	 * true sends the feedback email, and false shows the feedback dialog instead.
	 */
	@Override
	public void showFeedback(boolean music) {
		if (music) {
			FeedbackShareUtil.sendFeedbackEmail();
		} else {
			FeedbackShareUtil.showFeedbackDialog();
		}
	}
	
	@Override
	public AssetManager getAssetManager() {
		return GameApp.appContext.getAssets();
	}
	
	@Override
	public String getFilesDirPath() {
		return GameApp.appContext.getFilesDir().getAbsolutePath();
	}
	
	@Override
	public void onPayCallback(final int finalKey) {
		final int a1 = finalKey;
		
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				NativeUtil.payCallback(a1);
			}
		};
		FeedbackShareUtil.queueGLEvent(runnable);
	}
	
	@Override
	public void onSendConsumeInfo(final String itemId, final String payload) {
		
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				NativeUtil.sendConsumeInfo(itemId, payload);
			}
		};
		FeedbackShareUtil.queueGLEvent(runnable);
	}
	
	/**
	 * The channel is checked when the queued Runnable runs, not when this method is called.
	 * isGooglePlay sends 0, isAmazon sends 1, isNaranya sends 2 and isTapTap sends 9, and any
	 * other channel also sends 0.
	 */
	@Override
	public void onSendOrderInfo(final String itemId, final String type) {
		final String a1 = itemId;
		final String a2 = type;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (ChannelUtil.isGooglePlay()) {
					NativeUtil.sendOrderInfo(a1, a2, 0);
				} else if (ChannelUtil.isAmazon()) {
					NativeUtil.sendOrderInfo(a1, a2, 1);
				} else if (ChannelUtil.isNaranya()) {
					NativeUtil.sendOrderInfo(a1, a2, 2);
				} else if (ChannelUtil.isTapTap()) {
					NativeUtil.sendOrderInfo(a1, a2, 9);
				} else {
					NativeUtil.sendOrderInfo(a1, a2, 0);
				}
			}
		};
		FeedbackShareUtil.queueGLEvent(runnable);
	}
	
	@Override
	public void onGetPriceCallback(final String item) {
		final String a1 = item;
		
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				NativeUtil.getPriceCallback(a1);
			}
		};
		FeedbackShareUtil.queueGLEvent(runnable);
	}

    @Override
    public void onAddOfferWallReward(final int count) {

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				NativeUtil.addOfferWallReward(count);
			}
		};
		FeedbackShareUtil.queueGLEvent(runnable);
	}

	@Override
	public void onBackKeyClicked() {

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				NativeUtil.backKeyClicked();
			}
		};
		FeedbackShareUtil.queueGLEvent(runnable);
	}
	
	@Override
	public void onSendSubscribeState(final int kind, final String item) {
	    final int a1 = kind;
	    final String a2 = item;
		
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				NativeUtil.sendSubscribeState(a1, a2);
			}
		};
		FeedbackShareUtil.queueGLEvent(runnable);
	}
	
	@Override
	public void onGetSubscribeInfoCallback(final String item) {
        final String a1 = item;

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				NativeUtil.getSubscribeInfoCallback(a1);
			}
		};
		FeedbackShareUtil.queueGLEvent(runnable);
	}
	
	@Override
	public void onSubscribePayCallback(final String item, final String item1, final String state) {
		final String a1 = item;
		final String a2 = item1;
		final String a3 = state;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				NativeUtil.subscribePayCallback(a1, a2, a3);
			}
		};
		FeedbackShareUtil.queueGLEvent(runnable);
	}
	
	/**
	 * Installs a fresh PayCallback on the current pay adapter and applies channel-specific adapter
	 * settings. It then posts the command to the main thread and returns "" at once, so results
	 * arrive only later through the callback. The callback forwards each result to the matching
	 * NativeUtil method. Price maps, only when non-empty, and in-app purchases are also passed to
	 * the reporter class.
	 */
	@Override
	public String doAction(final int title,
			final String message, final String content, final String showYes) {
		final int cmd = title;
		final String a1 = message;
		final String a2 = content;
		final String a3 = showYes;
		// The adapter is fetched once and captured by the posted Runnable. The command therefore
		// goes to this adapter even if PayAdapterGetter returns another one later.
		final PayAdapterBase adapter = PayAdapterGetter.getInstance().getAdapter();
		if(adapter != null) {
			PayCallback callback = new PayCallback() {
				@Override
				public void onPayResult(int ret) {
					NativeUtil.onPayCallback(ret);
				}
				@Override
				public void onConsumeInfo(String item, String requestID) {
					NativeUtil.onSendConsumeInfo(item, requestID);
				}
				@Override
				public void onPriceResult(String priceMap) {
					NativeUtil.onGetPriceCallback(priceMap);
                    if(!TextUtils.isEmpty(priceMap)) {
                        AppsFlyerReporter.parseProductInfos(priceMap);
                    }
				}
				@Override
				public void onOrderInfo(String product, String productList) {
					NativeUtil.onSendOrderInfo(product, productList);
				}
				@Override
				public void onTabShow(int tabType, int tabIndex) {
					// A new TabShowReporter is created for each tab-show event.
					TabShowReporter tabShowReporter = new TabShowReporter();
					tabShowReporter.reportTabShow(tabType, tabIndex);
				}
				@Override
				public void onSubscribeState(int kind, String item) {
				    NativeUtil.onSendSubscribeState(kind, item);
	            }
				@Override
				public void onSubscribeInfo(String item) {
				    NativeUtil.onGetSubscribeInfoCallback(item);
	            }
				@Override
				public void onSubscribePay(String item, String item1, String item2) {
				    NativeUtil.onSubscribePayCallback(item, item1, item2);
	            }
				@Override
				public void onInnerPurchase(String paramMap) {
					AppsFlyerReporter.reportInnerPurchase(GameApp.appContext, paramMap);
				}
			};
			adapter.setPayCallback(callback);
		}
		
		// The cloud row count is clamped to 1..3, so a cloud value of 0 becomes 1 and a value of 5
		// becomes 3. The default before clamping is 1 for these two channels and 2 for the pair in
		// the next branch.
		if (ChannelUtil.isNaranyaNmarket() || ChannelUtil.isNaranyaTigo()) {
			int count = CloudConfigGetter.getInstance().getInt(
					2,
					"section_common", 
					"cloud_key_naranya_pay_row_prefixgpJp",
					1
					);
			count = Math.max(1, count);
			count = Math.min(3, count);
			PayAdapterGetter.getInstance().getAdapter().setPriceRowCount(count);
		} else if (ChannelUtil.isNaranyaAlcatel() || ChannelUtil.isNaranyaClaro()) {
			int count = CloudConfigGetter.getInstance().getInt(
					2,
					"section_common", 
					"cloud_key_naranya_pay_row_prefixgpJp",
					2
					);
			count = Math.max(1, count);
			count = Math.min(3, count);
			PayAdapterGetter.getInstance().getAdapter().setPriceRowCount(count);
		} else {
            // Only builds where ChannelUtil.isTapTap holds get a social id, taken from
            // getSocialUserId.
            if (ChannelUtil.isTapTap()) {
                PayAdapterGetter.getInstance().getAdapter().setSocialId(getSocialUserId());
            }
        }
		
		// On the main thread, cmd 0 asks for prices, 1 initializes, 2 queries orders, 3 purchases
		// a1, 4 consumes a1 and 6 reads subscription info for a1. Commands 7 and 8 start
		// subscription payments with a1 to a3 and getAppId. Any other value, such as 5, does
		// nothing, and so does a null adapter.
		GameApp.getInstance().postToMainThread(
				new Runnable() {

					@Override
					public void run() {
						if(adapter == null){
							return;
						}
						switch (cmd) {
						case 1:
							adapter.Init();
							break;
						case 3:
							adapter.asyncPurchase(a1);
							break;
						case 2:
							adapter.asyncQueryOrders();
							break;
						case 4:
                            adapter.consumeOrder(a1);
							break;
						case 0:
                            adapter.asyncGetPrice("");
							break;
						case 7:
						    adapter.asyncSubscribePurchase(a1, a2, a3, getAppId(), "");
							break;
						case 6:
						    adapter.getSubscribeInfo(a1);
							break;
						case 8:
						    adapter.asyncScreenPageSubsPay(a1, a2, a3, getAppId());
							break;							
						default:
							break;
						}						
					}
					
				});

		return "";
	}
	
	@Override
	public String getAndroidId() {
		return DeviceIdUtil.getAndroidId(GameApp.appContext);
	}

	/**
	 * The push locale gets a lowercase tag such as "en_us", or just "en" when country is empty. An
	 * empty country is then filled from the current configuration's locale. The language and
	 * country are applied in their original case, saved under key_language_selected and
	 * key_country_selected, and passed to LanguageManager and SyncIpcProvider.
	 */
	@Override
	public void setLanguage(final String lang, String country) {

		StringBuilder builder = new StringBuilder();
		builder.append(lang.toLowerCase());
		if (!TextUtils.isEmpty(country)) {
			builder.append("_");
			builder.append(country.toLowerCase());
		}
		
		InternalPushLocale.setLanguage(builder.toString());
		
		if (TextUtils.isEmpty(country)) {
			country = GameApp.appContext.getResources().getConfiguration().locale
					.getCountry();
		}
		
		ActivityUtil.applyLanguage(GameApp.appContext, lang, country);
		
		PrefsUtil.putString("key_language_selected", lang);
		PrefsUtil.putString("key_country_selected", country);
		LanguageManager.getInstance().setLanguage(GameApp.appContext, lang, country);
		
		SyncIpcProvider.setLanguage(lang, country);
	}

	@Override
	public void onCLanguage() {
		Log.d("cfg", "UI process onCLanguage, pull cloud config");
		CloudConfigGetter.getInstance().requestUpdate();
	}
	
	@Override
	public String getDeviceName() {
		return Build.DEVICE;
	}

	@Override
	public String getBuildDisplay() {
		return Build.DISPLAY;
	}

	@Override
	public String getProductName() {
		return Build.PRODUCT;
	}

	@Override
	public String getCodename() {
		return Build.VERSION.CODENAME;
	}

	@Override
	public String getHardwareName() {
		return Build.HARDWARE;
	}

	@Override
	public String getBuildId() {
		return Build.ID;
	}

	@Override
	public String getBoardName() {
		return Build.BOARD;
	}

	@Override
	public String getManufacturer() {
		return Build.MANUFACTURER;
	}

	@Override
	public int getSdkInt() {
		return Build.VERSION.SDK_INT;
	}
	
	/**
	 * Compares the default display's getHeight with the real height that getRealMetrics returns,
	 * called by reflection. If reflection fails, the real height stays -1 and the answer is false.
	 * Any difference between the two heights counts as a shown navigation bar.
	 */
	@Override
	public boolean isNavigationBarShown() {

		Context context = GameApp.appContext;
		int vh = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();  
	    int fh = -1;

	    Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();  
	    DisplayMetrics dm = new DisplayMetrics();   
	    try {  
	        @SuppressWarnings("rawtypes")  
	        Class c = Class.forName("android.view.Display");   
	        @SuppressWarnings("unchecked")   
	        Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);  
	        method.invoke(display, dm);   
	        fh = dm.heightPixels;  
	    } catch (Exception e) {  
	          
	    }   
	    if (fh == -1) return false;
	    if (fh != vh) return true;  

		return false;
	}
	
	/**
	 * Uses the same comparison as isNavigationBarShown but returns the difference. For example, a
	 * real height of 2340 against a reported 2210 gives 130. -1 means the real height was
	 * unavailable or the two heights are equal.
	 */
	@Override
	public int getNavigationBarHeight() {
		Context context = GameApp.appContext;
		int vh = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();  
	    int fh = -1;

	    Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();  
	    DisplayMetrics dm = new DisplayMetrics();   
	    try {  
	        @SuppressWarnings("rawtypes")  
	        Class c = Class.forName("android.view.Display");   
	        @SuppressWarnings("unchecked")   
	        Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);  
	        method.invoke(display, dm);   
	        fh = dm.heightPixels;  
	    } catch (Exception e) {  
	          
	    }   
	    if (fh == -1) return -1;
	    if (fh != vh) return fh - vh;  

		return -1;
	}

	/**
	 * Returns the whole file decoded as UTF-8. It returns "" for a missing or empty file, for any
	 * read error, and when the single read returns fewer bytes than the file length. The length is
	 * cast to int to size the buffer.
	 */
	@Override
	public String readFileText(String path) {
		String result = "";
		File file = new File(path);
		FileInputStream in = null;
		try {
			long fileLen = file.length();
			if (fileLen > 0) {
				byte[] buff = new byte[(int) fileLen];

				in = new FileInputStream(path);
				int readLen = in.read(buff);
				if (fileLen == readLen) {
					result = new String(buff, "UTF-8");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {

				}
			}
		}
		return result;
	}
	
	/**
	 * Copies the asset in 1024-byte chunks until read returns -1, then decodes the bytes as UTF-8.
	 * A failure to open or read returns "" after printing the trace.
	 */
	@Override
	public String readPhoneConfigFromAssets() {
		String result = "";
		Context context = GameApp.appContext;
		AssetManager am = context.getAssets();
		InputStream is = null;
		try {
			is = am.open(phoneConfigAssetPath);
			byte[] buffer = new byte[1024];
			int len = -1;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			result = baos.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns 0 when the text is not a JSON object (including ""), when phone_cfg_version is
	 * absent, or when that value cannot be read as an int.
	 */
	@Override
	public int parsePhoneConfigVersion(String config) {
		int version = 0;
		try {
			JSONObject configJson = new JSONObject(config);
			if (configJson.has("phone_cfg_version")) {
				version = configJson.getInt("phone_cfg_version");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * Reads the static flag kept by WiredHeadStateReceiver. No device query happens here.
	 */
	@Override
	public boolean isWiredHeadsetConnected() {
		return WiredHeadStateReceiver.wiredHeadsetConnected;
	}
	
	@Override
	public void notifyWiredHeadState(final boolean isConnected) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				NativeUtil.notifyWiredHeadState(isConnected);
			}
		};
		FeedbackShareUtil.queueGLEvent(runnable);
	}
	
	/**
	 * The cloud string wins only when its version is strictly greater. Equal versions, or a cloud
	 * string that parses to 0, return the asset config. For example, asset 3 and cloud 3 give the
	 * asset config, while cloud 4 gives the cloud string.
	 */
	@Override
	public String getLatestPhoneConfig() {
		String assetConfigStr = readPhoneConfigFromAssets();
		int assetVersion = parsePhoneConfigVersion(assetConfigStr);
		String cloudConfigStr = getCloudPhoneConfigVersion();
		int cloudVersion = parsePhoneConfigVersion(cloudConfigStr);
		return cloudVersion > assetVersion ? cloudConfigStr : assetConfigStr;
	}

	/**
	 * Schedules AppActivity to open one second from now, then kills the current process. The alarm
	 * must be set before killProcess, because nothing after that call runs. The alarm call follows
	 * the API level: setExactAndAllowWhileIdle from M, setExact from KITKAT, and set before that.
	 * FLAG_ONE_SHOT makes the pending intent usable only once.
	 */
	@Override
	public void restartApp() {
		Intent intent = new Intent(GameApp.appContext, AppActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(GameApp.appContext, 0,
				intent, PendingIntent.FLAG_ONE_SHOT); 
		AlarmManager mAlarmManager = (AlarmManager) GameApp.appContext.getSystemService(Context.ALARM_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC,
					System.currentTimeMillis() + 1000, pendingIntent);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mAlarmManager.setExact(AlarmManager.RTC,
					System.currentTimeMillis() + 1000, pendingIntent);
		} else {
			mAlarmManager.set(AlarmManager.RTC,
					System.currentTimeMillis() + 1000, pendingIntent);
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void loginIn(int type) {
		AppActivity act = (AppActivity) AppActivity.getContext();
		RankManager.getInstance().logIn(act, type);
	}

	@Override
	public void onLoginCallback(final int platformType, final int result, final String info) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Log.i("logindebug","platformType = "+ platformType + "result = " + result);
				NativeUtil.loginCallback(platformType, result, info);
			}
		};
		FeedbackShareUtil.queueGLEvent(runnable);
	}

	@Override
	public void loginOut(int platform) {
		RankManager.getInstance().logout(platform);
	}

	@Override
	public boolean isLogin(int type) {
		return RankManager.getInstance().isLoggedIn(type);
	}

	@Override
	public String getToken(int platform) {
		return RankManager.getInstance().getShareToken(platform);
	}

	/**
	 * Uri.encode escapes every character except letters, digits and _-!.~'()*, so "a b/c" becomes
	 * "a%20b%2Fc".
	 */
	@Override
	public String urlEncode(String url) {
		return Uri.encode(url);
	}

	@Override
	public String urlDecode(String url) {
		return Uri.decode(url);
	}

	/**
	 * The platform is forwarded to RankManager.requestMeInfo on the UI thread of the current
	 * activity.
	 */
	@Override
	public void reqMeInfo(final int platform) {
		AppActivity act = (AppActivity) AppActivity.getContext();
		Runnable run = new Runnable() {

			@Override
			public void run() {
				RankManager.getInstance().requestMeInfo(platform);
			}
		};
		act.runOnUiThread(run);
	}

	@Override
	public void onReqMeInfoCallback(final int errcode, final String userInfo,
			final boolean isSucc) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				NativeUtil.reqMeInfoCallback(errcode, userInfo, isSucc);
			}
		};

		FeedbackShareUtil.queueGLEvent(runnable);

	}

	/**
	 * The platform is forwarded to RankManager.requestMeFriends on the UI thread.
	 */
	@Override
	public void reqMeFriends(final int platform) {
		AppActivity act = (AppActivity) AppActivity.getContext();
		Runnable run = new Runnable() {

			@Override
			public void run() {
				RankManager.getInstance().requestMeFriends(platform);
			}
		};
		act.runOnUiThread(run);
	}

	@Override
	public void onReqMeFriendsCallback(final int errcode, final String friendsInfo) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				NativeUtil.reqMeFriendsCallback(errcode, friendsInfo);
			}
		};
		FeedbackShareUtil.queueGLEvent(runnable);

	}

	/**
	 * The platform is forwarded to RankManager.requestInvitableFriends on the UI thread.
	 */
	@Override
	public void reqInviteAbleFriends(final int platform) {
		AppActivity act = (AppActivity) AppActivity.getContext();
		Runnable run = new Runnable() {

			@Override
			public void run() {
				RankManager.getInstance().requestInvitableFriends(platform);
			}
		};
		act.runOnUiThread(run);
	}

	@Override
	public void onReqInvitableFriendsCallback(final int errcode, final String friendsInfo) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				NativeUtil.reqInvitableFriendsCallback(errcode, friendsInfo);
			}
		};
		FeedbackShareUtil.queueGLEvent(runnable);

	}

	/**
	 * After the runDelayed delay, calls gpSignIn on the live AppActivity. Any Throwable, including
	 * a failed cast, is ignored, so the caller gets no signal of failure.
	 */
	@Override
	public void reqPlayGamesUserInfo() {
		// 延迟一段时间后去登陆
		Runnable task = new Runnable() {
			@Override
			public void run() {
				try {
					AppActivity act = (AppActivity) AppActivity
							.getActivityRef();
					if (act != null) {
						act.gpSignIn();
					}
				} catch (Throwable e) {
					// ignore
				}
			}
		};
		FeedbackShareUtil.runDelayed(task, 100);
	}

	@Override
	// 获得当前google play game的用户信息
	public void onPlayGamesUserInfo(String userInfo) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				NativeUtil.reqPlayGamesUserInfoCallBack(userInfo);
			}
		};
		FeedbackShareUtil.queueGLEvent(runnable);
	}

	@Override
	public String getUserPictureById(String userId) {
		return RankManager.getInstance().getUserPictureUrl(userId);
	}

	@Override
	public boolean isFBUserHaveFriendsPermission() {
		return RankManager.getInstance().hasFriendsPermission();
	}

	@Override
	public void loginInReqFriendPermission() {
		AppActivity act = (AppActivity) AppActivity.getContext();
		SocialShareProvider.getInstance().show(act);
	}

	/**
	 * Types 6 and 8 load the top-charts banner from the rank data. Types 7 and 9 load the singles
	 * banner. Any other type only resets the share uuid.
	 */
	@Override
	public void openRanking(int type, String data) {
		ShareConfig.resetUuid();
		if (6 == type || 8 == type) {
			ShareUtil.loadTopChartsBanner(data);
		} else if (7 == type || 9 == type) {
			ShareUtil.loadSinglesRankingBanner(data);
		}
	}

	/**
	 * ShareConfig.gameType is set to 1 before the share is handed to ShareHelper.
	 */
	@Override
	public void rankingShare(int shareType, String bgPath) {
		ShareConfig.gameType = 1;
		ShareHelper.getInstance().shareSongRank(shareType, bgPath);
	}

	@Override
	public void subscriptionClickShare(int value) {
		ShareConfig.resetUuid();
		ShareUtil.loadVipBanner(value);
	}

	@Override
	public void subscriptionShare(int pageId, String imgPath) {
		ShareHelper.getInstance().sharePlainText(pageId, imgPath);
	}

	@Override
	public void sendFBGameRequest(int pageId, String extra) {
		ShareHelper.getInstance().shareInvite(pageId, extra);
	}

	/**
	 * Besides loading the banner, this stores the high score and challenge count in
	 * ShareConfig.screenWidth and screenHeight and sets gameType to 1.
	 */
	@Override
	public void clickHalloweenShare(int highScore, int challengeCount) {
		ShareConfig.resetUuid();
		ShareConfig.screenWidth = highScore;
		ShareConfig.screenHeight = challengeCount;
		ShareConfig.gameType = 1;
		ShareUtil.loadHalloweenBanner(highScore, challengeCount);
	}

	@Override
	public void halloweenShare(int pageId, String imgPath,
			String content) {
		ShareHelper.getInstance().shareText(pageId, imgPath,
				content);
	}

	@Override
	public void pictureShare(int pageId, String imgPath, String content) {
		ShareHelper.getInstance().sharePicture(pageId, imgPath, content);
	}

	/**
	 * Skipped entirely when no activity is alive. Otherwise the state is logged under
	 * vip_user_state on that activity's UI thread. notifyGameLevel follows the same pattern for
	 * game_level.
	 */
	@Override
	public void notifyVipUserState(final int state) {
		Activity activity = AppActivity.getActivityRef();
		if (activity == null)
			return;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Bundle bundle = new Bundle();
				bundle.putInt("vip_user_state", state);
				EventLogger.getInstance().logEvent("vip_user_state", bundle);
			}
		});
	}

	@Override
	public void notifyGameLevel(final int level) {
		Activity activity = AppActivity.getActivityRef();
		if (activity == null)
			return;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Bundle bundle = new Bundle();
				bundle.putInt("game_level", level);
				EventLogger.getInstance().logEvent("game_level", bundle);
			}
		});
	}

	/**
	 * Posts straight to Cocos2dxHelper.runOnGLThread rather than to
	 * FeedbackShareUtil.queueGLEvent.
	 */
	@Override
	public void postFeedbackInfo(final String userinfo) {
		Runnable run = new Runnable() {

			@Override
			public void run() {
				NativeUtil.doPostFeedbackInfo(userinfo);
			}
		};
		Cocos2dxHelper.runOnGLThread(run);
	}

	/**
	 * Returns the cloud string for section 2 and key "section_common". getLatestPhoneConfig treats
	 * that string as a whole phone config and reads phone_cfg_version from it.
	 */
	@Override
	public String getCloudPhoneConfigVersion() {
		return getCloudString(2, "section_common");
	}

	/**
	 * Reads user_enable_mix from the sound-mix preferences file, with 0 when it was never written.
	 */
	@Override
	public int getUserEnableMix() {
		SharedPreferences sp = GameApp.appContext.getSharedPreferences(soundMixPrefsName, Context.MODE_PRIVATE);
		return sp.getInt(userEnableMixKey, 0);
	}

	@Override
	public int setUserEnableMix(int enable) {
		SharedPreferences sp = GameApp.appContext.getSharedPreferences(soundMixPrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(userEnableMixKey, enable);
		editor.apply();
		editor.commit();
        return 0;
	}

	/**
	 * decode_simple_time2 reads as 0 when absent. setDecodeSimpleTime writes it with apply and
	 * always returns 0.
	 */
	@Override
	public int getDecodeSimpleTime() {
		SharedPreferences sp = GameApp.appContext.getSharedPreferences(soundMixPrefsName, Context.MODE_PRIVATE);
		return sp.getInt(decodeSimpleTimeKey, 0);
	}	
	
	@Override
	public int setDecodeSimpleTime(int time) {
		SharedPreferences sp = GameApp.appContext.getSharedPreferences(soundMixPrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(decodeSimpleTimeKey, time);
		editor.apply();
		return 0;
	}

	@Override
	public String getCloudString(int section, String key) {
		return CloudConfigGetter.getInstance().getSectionString(section,
				key);
	}

	/**
	 * Never returns null: a null or empty list becomes an empty array.
	 */
	@Override
	public String[] getCloudStringArray(int section, String key) {
		List<String> strings = CloudConfigGetter.getInstance().getSectionList(section,
				key);
		if (strings != null && strings.size() > 0) {
			return strings.toArray(new String[strings.size()]);
		}
		return new String[] {};
	}

	@Override
	public int getCloudInt(int groudId, String section, String key,
			int defValue) {

		return CloudConfigGetter.getInstance().getInt(groudId,
				section, key, defValue);
	}
	
	@Override
	public long getCloudLong(int groudId, String section, String key,
			long defValue) {
		return CloudConfigGetter.getInstance().getLong(groudId,
				section, key, defValue);
	}

	@Override
	public boolean getCloudBoolean(int groudId, String section, String key,
			boolean defValue) {

		return CloudConfigGetter.getInstance().getBoolean(groudId,
				section, key, defValue);
	}

	@Override
	public double getCloudDouble(int groudId, String section, String key,
			double defValue) {
	
		return CloudConfigGetter.getInstance().getDouble(groudId,
				section, key, defValue);
	}

	@Override
	public String getCloudStringWithDefault(int section,
			String tag, String key, String defVal) {
		return CloudConfigGetter.getInstance().getString(section,
				tag, key, defVal);
	}

	/**
	 * Hashes the user id with CRC32, or the first fallback id when the user id is empty, and
	 * returns the remainder mod 10. CRC32 gives an unsigned 32-bit value in a long, so the result
	 * is always 0..9. For example, a checksum of 4294967295 gives 5. The same id always lands in
	 * the same bucket.
	 */
	@Override
	public int getShareABTestType() {
		String uidId = InfocDeviceInfo.getUserId(GameApp.appContext);
		if (TextUtils.isEmpty(uidId)) {
			uidId = String.valueOf(ActivityUtil.getFallbackIds()[0]);
		}

		CRC32 crc32 = new CRC32();
		try {
			crc32.update(uidId.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return (int) (crc32.getValue() % 10);
	}

	/**
	 * Differs from canAdShow only in passing false as the last argument to
	 * isSomeoneReady. Both record the scene for type 1 only and overwrite AdFactory.isClicked with
	 * isClicked.
	 */
	@Override
	public boolean canBusinessAdShow(int adType, int scene,
			int extra, boolean isClicked) {
		Logger.debug("addebug", "Nativeutil canAdShow adType = " + adType
				+ "  reportFrom:" + scene + "    isClicked:" + isClicked);
		
		if (rewardedVideoAdType == adType) {
			AdFactory.videoScene = scene;
		}

		AdFactory.isClicked = isClicked;
		return AdFactory.getInstance().isSomeoneReady(adType,
				scene, false);
	}

	@Override
	public void showBusinessAd(int adType, final int scene,
			int extra) {
		showAdInternal(adType, scene, extra, false);
	}

	/**
	 * On the current activity's UI thread, calls dismiss with the reason on every non-null ad of
	 * the type. Nothing happens when no activity is alive.
	 */
	@Override
	public void dismissAd(final int adType, final int dismissReason, int extra) {
		final Activity context = AppActivity.getActivityRef();
		if (null == context) {
			return;
		}
		Runnable showAdRun = new Runnable() {
			@Override
			public void run() {
				ArrayList<AdInstance> ads = AdFactory.getInstance().getAdsByType(
						adType);
				if (null != ads) {
					for (AdInstance ad : ads) {
						if (null != ad) {
							ad.dismiss(dismissReason);
						}
					}
				}
			}
		};
		context.runOnUiThread(showAdRun);
	}

	@Override
	public boolean canAdShow(int adType, int scene,
			int extra, boolean isClicked) {
		Logger.debug("addebug", "Nativeutil canAdShow adType = " + adType
				+ "  reportFrom:" + scene + "    isClicked:" + isClicked);

		if (rewardedVideoAdType == adType) {
			AdFactory.videoScene = scene;
		}

		AdFactory.isClicked = isClicked;
		return AdFactory.getInstance().isSomeoneReady(adType,
				scene, true);
	}

	@Override
	public void showAd(int adType, final int scene,
			int extra) {
		showAdInternal(adType, scene, extra, true);
	}
	
	@Override
	public final String getAppId() {
	    return "YOUR_APP_ID";
	}
	
	/**
	 * Shared body of showBusinessAd and showAd. The static fields are written before the
	 * activity check, so they change even when nothing is shown. AdFactory.videoScene is updated
	 * only for ad type 1, and AdFactory.isClicked is always reset to false here.
	 */
	public void showAdInternal(final int adType, final int scene, final int extra, final boolean isVideo) {
		if (rewardedVideoAdType == adType) {
			AdFactory.videoScene = scene;
		}
		AdFactory.isClicked = false;
		final Activity context = AppActivity.getActivityRef();
		if (null == context) {
			return;
		}
		
		// The analytics events are logged before the Runnable runs, so they count requests to
		// show, not ads actually shown. Type 1 logs the fullscreen and rewarded events, type 2
		// logs the fullscreen and interstitial events, and type 5 logs its relive event.
		FirebaseAnalyticsWrapper.instance.logEvent("piano_show_ad", new Bundle());
		switch (adType) {
		case 1:
			FirebaseAnalyticsWrapper.instance.logEvent("piano_show_ad_fullscreen", new Bundle());
			FirebaseAnalyticsWrapper.instance.logEvent("piano_show_ad_rewarded", new Bundle());
			break;
		case 2:
			FirebaseAnalyticsWrapper.instance.logEvent("piano_show_ad_fullscreen", new Bundle());
			FirebaseAnalyticsWrapper.instance.logEvent("piano_show_ad_interstitial", new Bundle());
			break;
		case 5:
			FirebaseAnalyticsWrapper.instance.logEvent("piano_game_relive_show", new Bundle());
			break;
		default:
			break;
		}
		
		// On the UI thread, the ads of the type are tried in list order. The first one that can
		// show for the scene and reports success ends the loop, so at most one ad is shown per
		// call. An exception from one ad is printed, and the next ad is tried.
		Runnable showAdRun = new Runnable() {
			@Override
			public void run() {
				ArrayList<AdInstance> ads = AdFactory.getInstance().getAdsByType(
						adType);
				if (null != ads) {
					for (AdInstance ad : ads) {
						if (null == ad) {
							continue;
						}
                        // The id is read before the listener is built, so every callback reports
                        // the id of the ad it belongs to.
                        final int adNameId = ad.getAdNameId();
                        boolean succ = false;
						try {

                            Logger.debug("NativeUtil", "showAd  ad = " + ad.getClass());
                            // Video callbacks reach NativeUtil through
                            // PendingTaskQueue.runWhenResumed, while interstitial callbacks go to
                            // the GL thread. Status codes sent: 1 for a video started or an
                            // interstitial shown, 3 for a finished video, 2 for a video that ended
                            // unfinished, 4 for a closed interstitial, and 5 for a failed type-2
                            // show.
                            ad.setListener(new AdShowListener() {
                                @Override
                                public void onVideoStarted() {
                                    PendingTaskQueue.runWhenResumed(new PendingTaskQueue.PendingTask() {
                                        @Override
                                        public void run() {
                                            Logger.debug("NativeUtil", "onVideoStarted");
                                            NativeUtil.adStatusCallback(1, adNameId, adType);
                                        }
                                    });
                                }

                                @Override
                                public void onVideoCompleted(final boolean finished) {

                                    PendingTaskQueue.runWhenResumed(new PendingTaskQueue.PendingTask() {
                                        @Override
                                        public void run() {
                                            Logger.debug("NativeUtil", "onVideoCompleted 1");
                                            if (finished) {
                                                ReportBase report = new ReportBase();
                                                // The report fields are narrowed casts, so larger
                                                // values wrap. For example, a scene of 200 is
                                                // sent as byte -56, and an adNameId of 40000 is sent
                                                // as short -25536.
                                                report.report((byte) scene, (byte) 4, (short) adNameId, (byte) extra);
                                                Logger.debug("NativeUtil", "onVideoCompleted 2");
                                                NativeUtil.adStatusCallback(3, adNameId, adType);
                                            } else {
                                                // An unfinished video increments the
                                                // key_ad_video_show counter. It reports 3 where a
                                                // finished video reports 4, sends status 2, and
                                                // records a video play.
                                                int videoCount = PrefsUtil.getIntOrDefault("key_ad_video_show", 0);
                                                videoCount++;
                                                PrefsUtil.putInt("key_ad_video_show", videoCount);
                                                Logger.debug("AdUtil", "video = " + videoCount);

                                                ReportBase report = new ReportBase();
                                                report.report((byte) scene, (byte) 3, (short) adNameId, (byte) extra);
                                                Logger.debug("NativeUtil", "onVideoCompleted 3");
                                                NativeUtil.adStatusCallback(2, (short) adNameId, adType);
                                                AppsFlyerReporter.reportVideoPlayed(GameApp.appContext);
                                            }
                                        }
                                    });
                                }

								@Override
								public void onInterstitialShow() {
									// The interstitial report passes the fixed value 4 where the
									// video reports pass adNameId.
									new ReportBase().report((byte) scene, (byte) 3, (short) 4, (byte) extra);
									Cocos2dxHelper.runOnGLThread(new Runnable() {
										@Override
										public void run() {
											Logger.debug("NativeUtil", "onInterstitialShow");
											NativeUtil.adStatusCallback(1, (short) adNameId, adType);
										}
									});
								}

								@Override
								public void onInterstitialClose() {
									Cocos2dxHelper.runOnGLThread(new Runnable() {
										@Override
										public void run() {
											Logger.debug("NativeUtil", "onInterstitialClose");
											NativeUtil.adStatusCallback(4, (short) adNameId, adType);
										}
									});
								}
							});

                            // The listener is installed before canShow is checked, so an ad that
                            // is skipped still keeps this call's listener.
                            if (ad != null && ad.canShow(scene)) {
                                succ = ad.show(scene);
                                AppsFlyerReporter.reportAdShow(AppActivity.getActivityRef(), ad.getMediaName(), adType);
                                // Only type 2 tells NativeUtil about a failed show. Other types
                                // just move on to the next ad.
                                if (adType == 2 && !succ) {
                                    Runnable run = new Runnable() {
                                        @Override
                                        public void run() {
                                            NativeUtil.adStatusCallback(5, (short) adNameId, adType);
                                        }
                                    };
                                    Cocos2dxHelper.runOnGLThread(run);
                                }
                            }
                        } catch (Exception e) {
							e.printStackTrace();
						}
                        // succ stays false when canShow fails or show throws, so the loop
                        // continues with the next ad.
                        if(succ) {
                            Logger.debug("NativeUtil", "showad = " + adNameId);
                            break;
                        }
					}
				}
			}
		};
		
		context.runOnUiThread(showAdRun);
	}

	/**
	 * Asks AdFactory to prepare ads of the type on the UI thread. Nothing happens when no activity
	 * is alive.
	 */
	@Override
	public void adPrepare(final int adType) {
		final Activity context = AppActivity.getActivityRef();
		if (null == context) {
			return;
		}
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				AdFactory.getInstance().prepareAds(adType);
			}
		};
		context.runOnUiThread(runnable);
	}

	@Override
	public void costDiamond(int param) {
		AppsFlyerReporter.reportDiamondConsume(GameApp.appContext,
				param);
	}

	/**
	 * The game-over event is always tracked. The need-ad event is tracked only when
	 * DeviceCheck.isAdFree is false.
	 */
	@Override
	public void trackGameOver() {
		EventTrackUtil.trackEvent("piano_game_over");
		if (!DeviceCheck.isAdFree()) {
			EventTrackUtil.trackEvent("piano_game_over_need_ad");
		}
		AppsFlyerReporter.reportRoundEnd(GameApp.appContext);

	}

	/**
	 * Stores the new UI state first, then sets the SDK flag from it: disabled while in game,
	 * enabled otherwise, so the flag follows every state change.
	 */
	@Override
	public void notifyUIChange(int uiStateValue) {
		UiStateManager.getInstance().setState(UiStateManager.UiState.fromValue(uiStateValue));
		if (UiStateManager.getInstance().isInGame()) {
			SyncIpcProvider.setDmcSdkEnabled(false);
		} else {
			SyncIpcProvider.setDmcSdkEnabled(true);
		}
	}

	@Override
	public boolean isMessageSDKEnable() {
		return PrefsUtil.getBooleanOrDefault(
				"key_msg_box_enable", true);
	}
	
	/**
	 * Starts ReportService with the command that schedules every notification.
	 */
	private void scheduleNotifications() {
		Intent intent = new Intent(GameApp.appContext, ReportService.class);
		intent.putExtra("command_start_report",
				"command_schedule_all_notifications");
		GameApp.appContext.startService(intent);
	}
	
	/**
	 * The current time is recorded as the first notification time before the service is asked to
	 * reschedule.
	 */
	@Override
	public void setNotifyUpdateFlag() {
		DeviceCheck.setNotificationFirstTime(System.currentTimeMillis());
		scheduleNotifications();
	}

	@Override
	public void onDiamondModify(boolean isAdd, int count) {
		GameApp.getInstance().postToMainThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Puts the login state, the player info and the diamond, coin and life counts into
	 * UserDataManager before the web view starts in mode 1. The device JSON is stored the same
	 * way.
	 */
	@Override
	public void startWebView() {

		boolean isConnect = NativeUtil.isLoginGameCenter();
		UserDataManager.getInstance(GameApp.appContext).setLoggedIn(isConnect);
        UserDataManager.getInstance(GameApp.appContext).setPlayerInfo(NativeUtil.getPlayerInfo());
		UserDataManager.getInstance(GameApp.appContext).put("diamond_count", NativeUtil.getDiamond(false));
		UserDataManager.getInstance(GameApp.appContext).put("coin_count", NativeUtil.getCurCoin(false));
		UserDataManager.getInstance(GameApp.appContext).put("life_count", NativeUtil.getCurHP(false));

		Log.e("devlogweb",
				"startWebView  : " + NativeUtil.getDiamond(false) + "  "
						+ NativeUtil.getCurCoin(false) + "  "
						+ NativeUtil.getCurHP(false));

		UserDataManager.getInstance(GameApp.appContext).put("feed_back_device_json", WebDeviceInfo.getDeviceJson());
		WebViewActivity.start(AppActivity.getContext(),
				"http://board.example/dttwt2/christmas.html", 1);

	}

	@Override
	public boolean isNaranyaChannel() {
		return ChannelUtil.isNaranya();
	}

	@Override
	public boolean isNaranyaPlatform() {
		return ChannelUtil.isNaranya();
	}

	/**
	 * Sends the same ReportService command as notifyPublicDataChange. The platform and success
	 * values are not passed on.
	 */
	@Override
	public void loginGameCenterSuccess(int platform, boolean success) {
		Log.e("devlog", "devlog notifyPublicDataChange  ");
		Intent intent = new Intent(GameApp.appContext, ReportService.class);
		intent.putExtra("command_start_report",
				"command_notify_public");
		GameApp.appContext.startService(intent);
	}

	@Override
	public boolean isLeaveH5() {
		boolean isLoggedIn = PrefsUtil.getBooleanOrDefault(
				"key_h5_login", false);
		return isLoggedIn;
	}

	@Override
	public void onUploadDebugInfoResult(final int status) {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NativeUtil.onUploadDebugInfoRes(status);
			}
		});
	}

	@Override
	public long getStartTimestamp() {
		return GameApp.getLaunchTime();
	}

	@Override
	public long getAppInitEndTime() {
		return GameApp.getAppInitTime();
	}

	@Override
	public long getActiveResumeEndTime() {
		return GameApp.getAppAuxTime();
	}

	/**
	 * Stores the data first and then broadcasts the change.
	 */
	@Override
	public void pushWebData(String json) {
		UserDataManager.getInstance(GameApp.appContext).setWebData(json);
		WebBroadcast.notifyWebDataChanged(GameApp.appContext);
	}

	@Override
	public void openFeedbackPage() {
		UserDataManager.getInstance(GameApp.appContext).put("feed_back_device_json", WebDeviceInfo.getDeviceJson());
		WebViewActivity.start(AppActivity.getActivityRef(), "http://board.example/feedback/feedback.html?v=a", 2);
	}

	@Override
	public void setExitGameShow(boolean isShow) {
		String key = "key_gameproblem_adshowed";
		PrefsUtil.putBoolean(key, isShow);
	}

	@Override
	public String getCardShowData(int type) {
		return CardManager.getInstance().getCardJson(type);
	}

	@Override
	public void setCardShow(int type) {
		CardManager.getInstance().recordShow(type);
	}

	/**
	 * A click both records the click and marks the activity id as installed in CardManager.
	 */
	@Override
	public void setCardClick(String activityId) {
		CardManager.getInstance().recordClick(activityId);
		CardManager.getInstance().addInstalled(activityId);
	}

	@Override
	public String getPhoneModel() {
		return GameApp.getDeviceModel();
	}

	@Override
	public String getCpuName() {
		return GameApp.getCpuHardware();
	}

	@Override
	public boolean isQuickLoad() {
		return GameApp.sdkLaterLoad;
	}

	/**
	 * Calls AppActivity.initActive on the UI thread, casting the activity reference to
	 * AppActivity. Nothing happens when no activity is alive.
	 */
	@Override
	public void initAdsAndSoOn() {
		final Activity activity = AppActivity.getActivityRef();
		if (null == activity) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((AppActivity) activity).initActive();
            }
        });
	}

    /**
     * A new list is ignored while an earlier batch is still pending, until sendUnLockSuccess
     * clears it. On a JSON error, the items parsed before it stay queued. Missing songId,
     * moneyType or moneyNum fields read as 0.
     */
    @Override
    public void startUnLockSongs(String json) {
        if (pendingUnlockMusic.size() > 0) {
            return;
        }

        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); ++i) {
                JSONObject item = array.getJSONObject(i);
                pendingUnlockMusic.add(item);

                final int songId = item.optInt("songId");
                final int moneyType = item.optInt("moneyType");
                final int moneyNum = item.optInt("moneyNum");
                // Each item's notification is queued through PendingTaskQueue.runWhenResumed. The
                // call passes the money number before the money type.
                PendingTaskQueue.runWhenResumed(new PendingTaskQueue.PendingTask() {
                    @Override
                    public void run() {
                        NativeUtil.pushUnlockMusicNotify(songId, moneyNum, moneyType, false);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts distinct "songId:status" keys. Once their number reaches the size of the pending
     * batch, both lists are cleared and startUnLockSongs accepts a new batch. For a batch of two,
     * the calls (5,1), (5,1), (6,1) clear it on the third call, because the repeat adds no key.
     * With no batch pending, the first call clears at once.
     */
    @Override
    public void sendUnLockSuccess(int songId, int status) {
        String key = songId + ":" + status;
        if (!notifiedSongIds.contains(key)) {
            notifiedSongIds.add(key);
        }
        if (notifiedSongIds.size() >= pendingUnlockMusic.size()) {
            pendingUnlockMusic.clear();
            notifiedSongIds.clear();
        }
    }

    /**
     * Builds an id-to-unlock-state object by text edits rather than a JSON parser. Brackets are
     * removed, entries are split on commas, quotes are stripped to parse the number, and the
     * quoted entry is kept as the key. For example, ["12","34"] becomes {"12":true,"34":false}
     * when only song 12 is unlocked. The result is stored and a web broadcast is sent. Any failure
     * is only logged.
     */
    @Override
    public void startGetUnLockState(String json) {
        try {
            json = json.replaceAll("\\[", "");
            json = json.replaceAll("]", "");
            String[] splits = json.split(",");
            StringBuilder itemSB = new StringBuilder();
            itemSB.append("{");
            for(int i=0; i< splits.length; ++i) {
                if(!TextUtils.isEmpty(splits[i])) {
                    int songId = Integer.parseInt(splits[i].replaceAll("\"", ""));
                    boolean isUnlock = NativeUtil.isUnlockMusicByMid(songId);
                    String state = splits[i] + ":" + isUnlock;
                    if(i + 1 < splits.length) {
                        itemSB.append(state).append(",");
                    } else {
                        itemSB.append(state);
                    }
                }
            }
            itemSB.append("}");
            json = itemSB.toString();
            UserDataManager.getInstance(GameApp.appContext).setSongLockState(json);
            Log.d("Web","WebBroadcast.updateSongLockCallback");
			WebBroadcast.updateSongLockCallback(GameApp.appContext);
        } catch (Exception e) {
            Log.d("Web", e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public boolean isInfocEnabled() {
        return ConfigFlags.isCdEnabled();
    }

	/**
	 * The earlier logcat.txt is deleted first, so the final exists check reflects only this dump.
	 * logcat -d dumps the buffer and exits, and waitFor blocks the calling thread until it does.
	 * The process is destroyed afterwards either way. Returns null when no context is available or
	 * no file was written.
	 */
	@Override
	public File collectLogcatFile(Context context) {
		Context useContext = (null != context) ? context : GameApp.appContext;
		if (null == useContext) {
			Log.d("feedback", "context is null");
			return null;
		}

		String logPath = StoragePaths.getLogDir(useContext) + "/logcat.txt";
		File target = new File(logPath);
		if (target.exists()) {
			target.delete();
		}

		Log.d("feedback", "getting logcat to " + logPath);

		Process process = null;
		try {
			process = Runtime.getRuntime().exec("logcat -v threadtime -d -f " + logPath);

			try {
				int ret = process.waitFor();
				Log.d("feedback", "get adb log finished at " + ret);
			} catch (Exception ex) {
			}
		} catch (Exception e) {
		} finally {
			if (null != process) {
				process.destroy();
			}
		}

		return target.exists() ? target : null;
	}

	/**
	 * Reads to end of stream in 1024-byte chunks and decodes the collected bytes as UTF-8.
	 */
	public static String readStreamToString(InputStream in, String encoding) throws Exception
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int count = 0;
		while ((count = in.read(data, 0, 1024)) != -1) {
			baos.write(data, 0, count);
		}
		return new String(baos.toByteArray(), "UTF-8");
	}

	/**
	 * Runs lsof on this process id and logs every output line. It also logs the total with the
	 * number of lines that contain "kinfoc". It returns the raw output, or "" when the command
	 * fails.
	 */
	@Override
	public String getOpenFileList() {
		String output = "";
		
		Process process = null;
		try {
			int id = android.os.Process.myPid();
			process = Runtime.getRuntime().exec("lsof " + String.valueOf(id));
			InputStream fis = process.getInputStream();
			output = readStreamToString(fis, "");
			String[] splits = output.split("\n");
			if (null != splits) {
				int count = 0;
				for (String str : splits) {
					Log.d("game", str);
					if (-1 != str.indexOf("kinfoc")) {
						++ count;
					}
				}
				Log.d("game", "open file list total " + splits.length + " files, has " + count + " infoc files");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != process) {
				process.destroy();
			}
		}

		return output;
	}

	@Override
	public void showLoveShare(int from) {
		Activity activity = AppActivity.getActivityRef();
		if (null == activity) {
			return;
		}
		LoveShareActivity.start(activity, from);
	}

	@Override
	public void showChristmasShare() {
		Activity activity = AppActivity.getActivityRef();
		if (null == activity) {
			return;
		}
		ShareConfig.gameType = 1;
		ChristmasShareActivity.launch(activity);
	}

    /**
     * Clears key_share_cd_file_url before the share activity starts.
     */
    @Override
    public void showSongMixShare(String first, String second) {
        Activity activity = AppActivity.getActivityRef();
        if(null == activity) {
            return;
        }
        PrefsUtil.putString("key_share_cd_file_url", "");
        SongMixShareActivity.start(activity, first, second);
    }

	/**
	 * Parses the output sample-rate property as a decimal int. Returns 0 when there is no
	 * application context.
	 */
	@Override
	public int getAudioSampleRate() {
		if (GameApp.appContext != null) {
			AudioManager am = (AudioManager) GameApp.appContext.getSystemService(Context.AUDIO_SERVICE);
			String s = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
			return Integer.parseInt(s);
		} else {
			return 0;
		}
	}

	@Override
	public void showEnergyNotify(String content) {
		EnergyNotifier.scheduleEnergyNotification(GameApp.appContext, content);
	}

	@Override
	public int getABTestType() {
		return FeedbackShareUtil.getUserBucket();
	}

	/**
	 * Prefers the display metrics from GameApp's resources. Only without resources does it fall
	 * back to the window manager's default display, and it returns 0 when that service is missing.
	 * getScreenHeightPx follows the same order.
	 */
	@Override
	public int getScreenWidthPx() {
        Resources resources = GameApp.getInstance().getResources();
        if (null != resources) {
            DisplayMetrics dm = resources.getDisplayMetrics();
            return dm.widthPixels;
        }
		WindowManager wm = (WindowManager) GameApp.appContext
				.getSystemService(Context.WINDOW_SERVICE);
		if (wm == null) {
			return 0;
		}
		return wm.getDefaultDisplay().getWidth();
	}

	@Override
	public int getScreenHeightPx() {
        Resources resources = GameApp.getInstance().getResources();
        if (null != resources) {
            DisplayMetrics dm = resources.getDisplayMetrics();
            return dm.heightPixels;
        }
		WindowManager wm = (WindowManager) GameApp.appContext
				.getSystemService(Context.WINDOW_SERVICE);
		if (wm == null) {
			return 0;
		}
		return wm.getDefaultDisplay().getHeight();
	}
	
    /**
     * Start and end use the same request code and intent, so each call's cancel removes the alarm
     * the other set before a new one is set. FLAG_UPDATE_CURRENT keeps a single PendingIntent and
     * refreshes its extras.
     */
    private PendingIntent buildWeekRacePendingIntent() {
        Intent intent = new Intent(GameApp.appContext, ReportService.class);
        intent.putExtra("command_start_report",
                "command_start_show_get_week_race_diamond");
        PendingIntent pendingIntent = PendingIntent.getService(GameApp.appContext,
                1010, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }
    
	/**
	 * After the runDelayed delay, saves the race id and adds time seconds to now. It aligns the
	 * result with FeedbackShareUtil.alignToHour(now, 21) and sets a wake-up alarm for
	 * ReportService. A failure while setting the alarm is swallowed; the old alarm was already
	 * cancelled, so none remains.
	 */
	@Override
	public void onWeekRaceStart(final String id, final long time) {
		Runnable run = new Runnable() {
			
			@Override
			public void run() {
				PrefsUtil.putString("key_week_race_id_just_end", id);
				long now = System.currentTimeMillis();
				// time is a long in seconds, so this is long arithmetic: 3600 adds 3600000 ms.
				now += time * 1000;
				now = FeedbackShareUtil.alignToHour(now, 21);
		        AlarmManager mAlarmManager = (AlarmManager) GameApp.appContext.getSystemService(Context.ALARM_SERVICE);
		        PendingIntent pendingIntent = buildWeekRacePendingIntent();
		        mAlarmManager.cancel(pendingIntent);
		        try {
			        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			            mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, now, pendingIntent);
			        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			            mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, now, pendingIntent);
			        } else {
			            mAlarmManager.set(AlarmManager.RTC_WAKEUP, now, pendingIntent);
			        }
		        } catch (Throwable e) {
		        }
		        
			}
		};
		FeedbackShareUtil.runDelayed(run, 10);
	}

	/**
	 * Same as onWeekRaceStart with no offset: the current time goes straight into alignToHour.
	 */
	@Override
	public void onWeekRaceEnd(final String id) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				PrefsUtil.putString("key_week_race_id_just_end", id);
				long now = System.currentTimeMillis();
				now = FeedbackShareUtil.alignToHour(now, 21);
		        AlarmManager mAlarmManager = (AlarmManager) GameApp.appContext.getSystemService(Context.ALARM_SERVICE);
		        PendingIntent pendingIntent = buildWeekRacePendingIntent();
		        mAlarmManager.cancel(pendingIntent);
		        try {
			        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			            mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, now, pendingIntent);
			        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			            mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, now, pendingIntent);
			        } else {
			            mAlarmManager.set(AlarmManager.RTC_WAKEUP, now, pendingIntent);
			        }
		        } catch (Throwable e) {
		        }
			}
		};
		FeedbackShareUtil.runDelayed(run, 10);
	}

	/**
	 * The id list is a comma-joined string that starts with a comma. For example, "" becomes ",7"
	 * and then ",7,9". An id counts as present only when it is a whole entry of the list.
	 */
	@Override
	public void onGetWeekRaceDiamond(final String id) {
		Runnable run = new Runnable() {
			
			@Override
			public void run() {
				String ids = PrefsUtil.getStringOrDefault(
						"key_get_week_race_diamond_ids", "");
				// Appending a comma lets the last entry match too: ",7,9," contains ",9,". A list
				// of ",17" never matches id 7, because the search needs a comma on both sides.
				if (TextUtils.isEmpty(ids) || !(ids + ",").contains("," + id + ",")) {
					String newIds = ids + "," + id;
					PrefsUtil.putString("key_get_week_race_diamond_ids", newIds);
				}
			}
		};
		FeedbackShareUtil.runDelayed(run, 10);
	}

	@Override
	public void setPrefBoolean(String key, boolean value) {
		PrefsUtil.putBoolean(key, value);
	}

	@Override
	public void setPrefInt(String key, int value) {
		PrefsUtil.putInt(key, value);
	}

	@Override
	public void setPrefLong(String key, long value) {
		PrefsUtil.putLong(key, value);
	}

	/**
	 * delaySeconds * 1000 is int arithmetic, so 60 becomes 60000, and anything from 2147484
	 * seconds up wraps negative.
	 */
	@Override
	public void scheduleNotification(int id, String title, String content,
			String timeString, String imgUrl, int delaySeconds) {

		NotificationScheduler.getInstance().scheduleNotificationAt(id, title, content, timeString, 
				imgUrl, delaySeconds * 1000);
	}

	@Override
	public void showNotification(int id, String title,
			String content, String rtplString) {
		NotificationScheduler.getInstance().showNotification(id, title, content, rtplString);
	}

	@Override
	public void scheduleClearNotification(int id, String topic) {
		NotificationScheduler.getInstance().scheduleClearNotification(id, topic);
	}

	@Override
	public void clearNotification(int id) {
		NotificationScheduler.getInstance().cancelNotification(id);
	}

	@Override
	public void cancelNotificationSchedule(int id) {
		NotificationScheduler.getInstance().cancelNotificationSchedule(id);
	}

	@Override
	public String getStringByTid(String resId) {
		return LanguageManager.getInstance().translate(resId);
	}

	@Override
	public boolean hasAccelerometer() {
		PackageManager packageManager = GameApp.appContext.getPackageManager();
		if (packageManager != null) {
			return packageManager
					.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
		}
		return false;
	}

	@Override
	public void gotoSpotify(String param) {
		InstallSourceReporter.report(GameApp.appContext, param);
	}

	@Override
	public void loadCloudData() {
		CloudConfigGetter.getInstance().sync();
	}

	@Override
	public boolean isSongUnlocked(int featureId) {
		return SongUtil.isFeatureEnabled(featureId);
	}

	@Override
	public int getSongUnlockFlag(int featureId) {
		return SongUtil.getFeatureValue(featureId);
	}
	
	@Override
	public String getVersionCode() {
		return String.valueOf(LifecycleLogger.getVersionCode(GameApp.appContext));	
	}

	@Override
	public void notifyLevelingChanged() {
		Intent intent = new Intent(GameApp.appContext, ReportService.class);
		intent.putExtra("command_start_report",
				"command_notify_leveing_data_changed");
		GameApp.appContext.startService(intent);
	}

	/**
	 * Logs the request, then passes fromCold before isNewUser, the reverse of this method's
	 * parameter order.
	 */
	@Override
	public boolean canShowOpenScreen(boolean isNewUser, int fromCold) {

		InfocLogger.log("internal_push", "NativeInterfaceImpl.canShowOpenScreen   isNewUrser:" + isNewUser
				+ "  scence:" + fromCold);
		return OpenScreenManager.canShow(GameApp.appContext, fromCold, isNewUser);
	}
	
	/**
	 * The activity is looked up only when the delayed task runs, so an activity that went away in
	 * between is skipped.
	 */
	@Override
	public void showOpenScreen() {
        Logger.info("Push", "NativeInterfaceImpl.showOpenScreen");
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Activity activity = AppActivity.getActivityRef();
				if (null != activity) {
					OpenScreenManager.show(activity);
				}
			}
		};
        FeedbackShareUtil.runDelayed(runnable, 10);
	}

	/**
	 * Closes whichever OpenScreenActivity is current when the delayed task runs, if there is one.
	 */
	@Override
	public void closeOpenScreen() {
        Logger.info("internal_push", "NativeInterfaceImpl.closeOpenScreen");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
				OpenScreenActivity screen = (OpenScreenActivity) OpenScreenActivity.getCurrent();
                if(null != screen) {
                    screen.close();
                }
            }
        };
        FeedbackShareUtil.runDelayed(runnable, 10);

	}

	@Override
	public boolean canShowInsertScreen() {
		return OpenScreenManager.isAvailable(GameApp.appContext);
	}

	/**
	 * The delayed task calls OpenScreenManager.hide, not show, on the current activity.
	 */
	@Override
	public void showInsertScreen() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Activity activity = AppActivity.getActivityRef();
				if (null != activity) {
					OpenScreenManager.hide(activity);
				}
			}
		};
        FeedbackShareUtil.runDelayed(runnable, 10);
	}

	/**
	 * Calls OpenScreenManager.canShowNow with 0 and false as fixed arguments.
	 */
	@Override
	public boolean canShowResultCard() {
		return OpenScreenManager.canShowNow(GameApp.appContext, 0, false);
	}

	@Override
	public String getResultCardData() {
		return OpenScreenManager.getPushId(GameApp.appContext);
	}

	@Override
	public void clickResultCard(String id) {
		OpenScreenManager.setPushId(GameApp.appContext, id);
	}

	@Override
	public boolean canShowSettingCardRedDot() {
		return OpenScreenManager.isSubscribed(GameApp.appContext);
	}

	@Override
	public boolean canShowSettingCard() {
		return OpenScreenManager.isPermitted(GameApp.appContext);
	}

	@Override
	public String getSettingCardData() {
		return OpenScreenManager.getPushToken(GameApp.appContext);
	}

	@Override
	public void clickSettingCard(String token) {
		OpenScreenManager.setPushToken(GameApp.appContext, token);
	}

	@Override
	public boolean isInnerPushAppInstalled(String tag) {
		return OpenScreenManager.hasTag(GameApp.appContext, tag);
	}

	/**
	 * ConfigFlags is reloaded from the application context on every call, before
	 * isCdFragmentEnabled is read.
	 */
	@Override
	public boolean isUIProcess() {
		ConfigFlags.load(GameApp.appContext);
		return ConfigFlags.isCdFragmentEnabled();
	}

	/**
	 * Reloads the flags before reading, like isUIProcess.
	 */
	@Override
	public boolean isServiceProcess() {
		ConfigFlags.load(GameApp.appContext);
		return ConfigFlags.isCdEnabled();
	}

	@Override
	public void notifyCdFragmentDataChanged() {
		Intent intent = new Intent(GameApp.appContext, ReportService.class);
		intent.putExtra("command_start_report",
				"command_notify_cd_fragment_data_changed");
		GameApp.appContext.startService(intent);
	}

	@Override
	public void appsflyerReportCustomerEvent(String key, String value) {
		AppsFlyerReporter.reportEventJson(GameApp.appContext,
				key, value);
		
	}

	@Override
	public void notifyPublicDataChange() {
		Logger.error("devlog", "devlog notifyPublicDataChange  ");
		Intent intent = new Intent(GameApp.appContext, ReportService.class);
		intent.putExtra("command_start_report",
				"command_notify_public");
		GameApp.appContext.startService(intent);
	}
	
	/**
	 * Unlike the other ReportService commands here, a failure to start the service is caught and
	 * logged instead of thrown.
	 */
	@Override
	public void notifyCloudDataChanged() {
		try {
			Intent intent = new Intent(GameApp.appContext, ReportService.class);
			intent.putExtra("command_start_report",
					"command_notify_cloud_data_changed");
			GameApp.appContext.startService(intent);
		} catch(Exception ex) {
			Logger.info("NativeInterfaceImpl", "notifyCloudDataChanged error.", ex);
		}
	}

	/**
	 * Skipped when no activity is alive or the activity is finishing. The int type is mapped to
	 * EditTextDialog.InputType on the UI thread.
	 */
	@Override
	public void showEditTextDialog(final int type, final String hintText) {
		final Activity activity = AppActivity.getActivityRef();

		if (activity != null && !activity.isFinishing()) {
			Runnable run = new Runnable() {

				@Override
				public void run() {
					EditTextDialog.InputType inputType = EditTextDialog.InputType.fromValue(type);
					EditTextDialog.showDialog(activity, hintText, inputType);

				}
			};
			activity.runOnUiThread(run);
		}
	}

    /**
     * Total proportional set size of this process in kilobytes, as Debug.MemoryInfo reports it.
     */
    @Override
    public int getTotalPssUsed() {
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        Debug.getMemoryInfo(info);
        return info.getTotalPss();
    }

    /**
     * From here to isWeChatInstalled, each method is empty or returns a constant: null for
     * getFamilyGamesData, false for every boolean, and 0 or 1 for the ints.
     */
    @Override
    public String getFamilyGamesData() {
        return null;
    }

    @Override
    public void startMessageBox(int type) {
    }

    @Override
    public void showGiftConvertDialog() {
    }

    @Override
    public boolean getTencentSlientTokenVaild(int platform) {
        return false;
    }

    @Override
    public boolean getTencentNotSlientTokenVaild(int platform) {
        return false;
    }

    @Override
    public void notifyPurchaseVerifyResult(int p1) {
    }

    @Override
    public void inviteFriends(int platform) {
    }

    @Override
    public void savePlayerPhoneInfo(String info) {
    }

    @Override
    public void inviteTencentFriends(int platform) {
    }

    @Override
    public void refreshTencentSlientToken(int platform) {
    }

    @Override
    public void refreshTencentNotSlientToken(int platform) {
    }

    @Override
    public void receiveFriendInviteUserIdOnGLThread(String userId) {
    }

    @Override
    public void notifyUnLockSuccess(String data) {
    }

    @Override
    public void showFirstLoginRewardTips(int reward) {
    }

    @Override
    public boolean isBaidu() {
        return false;
    }

    @Override
    public boolean isXiaoMi() {
        return false;
    }

    @Override
    public boolean hasUpgradeInfo() {
        return false;
    }

    @Override
    public void notifyCurrentMsgIconInvalid() {
    }

    /**
     * Both getPlatformType and getLoginPlatform report 1.
     */
    @Override
    public int getPlatformType() {
        return 1;
    }

    @Override
    public void redpacketShare(String targetApp, String sharePath, String firstText, String secondText, int shareId, int type) {
    }

    @Override
    public void exitBaidu() {
    }

    @Override
    public void sendNotifyUpdate() {
    }

    @Override
    public void wechatPublicRewardCallback() {
    }

    @Override
    public void onGameExit() {
    }

    @Override
    public int getLoginPlatform() {
        return 1;
    }

    @Override
    public int getMessageCountWithRedDot() {
        return 0;
    }

    @Override
    public void scanPlayerPhoneInfo() {
    }

    @Override
    public boolean isWeChatInstalled() {
        return false;
    }

    /**
     * Opens the gallery through a PhotoPicker that AppActivity hands its results to; native gets
     * notifySelectImageResult on the GL thread.
     */
    @Override
    public void selectImage() {
        final AppActivity activity = (AppActivity) AppActivity.getActivityRef();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PhotoPicker picker = new PhotoPicker(activity);
                picker.setResultListener(new PhotoPicker.ResultListener() {
                    @Override
                    public void onResult(final boolean isSucessed, final String path) {
                        FeedbackShareUtil.queueGLEvent(new Runnable() {
                            @Override
                            public void run() {
                                NativeUtil.notifySelectImageResult(isSucessed, path);
                            }
                        });
                    }
                });
                activity.setPictureSelector(picker);
                picker.launchGallery();
            }
        });
    }

    /**
     * Apart from getModel and getBrand, which return Build.MODEL and Build.BRAND, each method from
     * here to the end of the class is empty or returns a constant.
     */
    @Override
    public void setMessAndRecommend() {
    }

    @Override
    public boolean isSupportWexinShare() {
        return false;
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }

    @Override
    public String getBrand() {
        return Build.BRAND;
    }

    @Override
    public int getTadId() {
        return 0;
    }

    @Override
    public int getPurchaseChannelType() {
        return 0;
    }

    @Override
    public boolean isSupportQQ() {
        return false;
    }

    @Override
    public boolean hadGetWechatPublicReward() {
        return false;
    }

    @Override
    public int getAndroidIdLast() {
        return 0;
    }

    @Override
    public int getSelectTencentAccountPlatform() {
        return 0;
    }

    @Override
    public int getTencentUrlLoginPlatform() {
        return 0;
    }

    @Override
    public String getOrderId() {
        return "";
    }

    @Override
    public void showAttentionWeChatPublicDialog() {
    }

    @Override
    public void notifyAttentionWechatPulicOnGLThread() {
    }

    @Override
    public void showRecommendSuccessToast() {
    }

    /**
     * This two-argument overload returns null, while the four-argument doAction above returns "".
     */
    @Override
    public String doAction(int p1, String p2) {
        return null;
    }

    @Override
    public void onClickUpdate() {
    }

    /**
     * Among the constant booleans in this group, isPayOpen, isSupportShare,
     * isSupportScreenShotShare and switchUser answer true, and the rest answer false.
     */
    @Override
    public boolean isPayOpen() {
        return true;
    }

    @Override
    public boolean isSupportShare() {
        return true;
    }

    @Override
    public boolean getLoginSelectAccount() {
        return false;
    }

    @Override
    public void startLevel() {
    }

    /**
     * Answers false without any check. isGPAvailable is the method that queries Google Play
     * services.
     */
    @Override
    public boolean isHasGooglePlayServices() {
        return false;
    }

    @Override
    public boolean isCMBilling() {
        return false;
    }

    @Override
    public boolean isCMBillingActivity() {
        return false;
    }

    @Override
    public String getCurrentMessageIcon() {
        return "";
    }

    @Override
    public String getCloudConfigVersion() {
        return "1";
    }

    @Override
    public void endLevel() {
    }

    @Override
    public void cmBillingGameExit() {
    }

    @Override
    public boolean showCountdownWidget() {
        return false;
    }

    @Override
    public boolean isMobileChannel() {
        return false;
    }

    @Override
    public void showMobileLoginDialog() {
    }

    @Override
    public void mobileLoginExit() {
    }

    @Override
    public int getABCTestCode() {
        return 0;
    }

    @Override
    public void showWeekActivityGuide() {
    }

    @Override
    public void openXiaoMiActivity() {
    }

    @Override
    public boolean isSupportMobilePay() {
        return false;
    }

    @Override
    public boolean isSupportThirdPartyPay() {
        return false;
    }

    @Override
    public boolean isAliBabaChannel() {
        return false;
    }

    @Override
    public boolean isSupportWechatPublic() {
        return false;
    }

    @Override
    public boolean isSupportWechatPay() {
        return false;
    }

    @Override
    public boolean isXiaomiActAvailable() {
        return false;
    }

    @Override
    public boolean isSupportScreenShotShare() {
        return true;
    }

    @Override
    public boolean canShowFamilyGamesRedDot() {
        return false;
    }

    @Override
    public boolean canShowFamilyGamesCard() {
        return false;
    }

    @Override
    public void mobileLoginCallback(int result) {
    }

    @Override
    public void uploadDebugInfo(String first, String second, String third) {
    }

    @Override
    public void sendCheckUpdate(boolean force) {
    }

    @Override
    public void stGotoBattleNotifyMsg(int first, int second) {
    }

    @Override
    public void checkUpdate(boolean force) {
    }

    @Override
    public void setLoginSelectAccount(boolean select) {
    }

    @Override
    public void recordInterstitialAd(int first, int second) {
    }

    /**
     * Reports true and changes nothing, whatever flag is passed.
     */
    @Override
    public boolean switchUser(boolean flag) {
        return true;
    }

    @Override
    public void onActiveDataReported(boolean reported) {
    }

    @Override
    public void setShareAddDiamond(boolean add) {
    }

    @Override
    public void throwDebugException(String message) {
    }

    @Override
    public void downloadApp(String url) {
    }

    @Override
    public void clickFamilyGameCard(String data) {
    }

    @Override
    public void setTencentUrlLoginPlatform(int platform) {
    }

    @Override
    public void enterLuckyWheel(String proId) {
    }
}
