/*
 * Gathers platform helpers for the game: work queued on the GL thread or a main-thread handler,
 * store and web links, a feedback dialog leading to a prefilled email, device bucketing,
 * share-background and Facebook helpers, a next-hour time calculation and a lookup in a stored id
 * list. The GL view and the main handler are static state set by setGLSurfaceView, which must run
 * before queueGLEvent or runDelayed do anything. Feedback flows from showFeedbackDialog through
 * sendFeedbackEmail to sendEmail, which tries sendEmailVia with two Gmail components and then a
 * generic chooser.
 */
package com.ixvotec.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Time;

import com.ixvotec.rank.Account;
import com.ixvotec.rank.RankManager;
import com.ixvotec.share.ShareConfig;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;

import java.io.File;
import java.util.zip.CRC32;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FeedbackShareUtil {
    /**
     * Target for queueGLEvent; it stays null until setGLSurfaceView is called, and while it is
     * null, queued events are dropped.
     */
    protected static GLSurfaceView glSurfaceView;
    /**
     * Created on the main looper by the first setGLSurfaceView call and kept for all later calls.
     */
    protected static Handler mainHandler;

    public static void setGLSurfaceView(GLSurfaceView view) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        glSurfaceView = view;
    }

    public static void queueGLEvent(Runnable r) {
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(r);
        }
    }

    /**
     * Runs r on the main thread after delay milliseconds; before setGLSurfaceView has been called
     * there is no handler and r is silently dropped.
     */
    public static void runDelayed(Runnable r, long delay) {
        if (mainHandler == null) {
            return;
        }
        mainHandler.postDelayed(r, delay);
    }

    public static void openLink(String link) {
        // The lowercased copy is only used to find the marker, so mixed-case links still match;
        // the package name is then cut from the original link.
        String tmp = link.toLowerCase();
        if (tmp.contains("details?id=")) {
            int idx = tmp.indexOf("details?id=");
            // 11 is the length of "details?id=", so everything after the marker becomes the
            // package name, e.g. .../store/apps/details?id=com.a.b gives com.a.b.
            final String packageName = link.substring(idx + 11);
            try {
                // The Play Store app is targeted directly; when it isn't installed the launch
                // intent is null, and the thrown ActivityNotFoundException sends control to the
                // web store URL below.
                Intent intent = Cocos2dxActivity.getContext().getPackageManager().getLaunchIntentForPackage("com.android.vending");
                if (intent == null) {
                    throw new ActivityNotFoundException();
                }
                intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                intent.setData(Uri.parse("market://details?id=" + packageName));
                Cocos2dxActivity.getContext().startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                Cocos2dxActivity.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));

            }
        } else {
            // Any other link is opened with a plain view intent, and any exception, such as no app
            // to handle it, is swallowed.
            try {
                Uri uri = Uri.parse(link);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                Cocos2dxActivity.getContext().startActivity(intent);
            } catch (Exception e) {

            }
        }
    }


    public static void showFeedbackDialog() {
        // The current context is cast to an Activity, and the dialog is built inside runOnUiThread
        // because dialogs must be created on the UI thread.
        final Activity activity = (Activity) AppActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.feedback_dialog_title);
                builder.setMessage(R.string.feedback_dialog_ask);
                // The positive slot carries the "no" label and only dismisses; the negative slot
                // carries "yes" and starts the feedback email.
                builder.setPositiveButton(R.string.dialog_btn_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.dialog_btn_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        sendFeedbackEmail();

                    }
                });

                AlertDialog dialog = builder.create();
                // Outside taps don't close the dialog, so the user has to pick one of the two
                // buttons.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });

    }

    public static void sendFeedbackEmail() {
        Activity activity = (Activity) Cocos2dxActivity.getContext();
        String address = activity.getResources().getString(R.string.email_address);
        String summary = NativeUtil.getLanguageTextByKey("title_feedback");
        String content = NativeUtil.getLanguageTextByKey("text_feedback");
        // The body is the extra-info header, device and game details, the account id only when a
        // player exists, three device and service ids, then the localized feedback text.
        StringBuilder sb = new StringBuilder();
        sb.append(activity.getResources().getString(R.string.email_content_ex_info));
        sb.append("\nModel:").append(NativeUtil.getModel());
        sb.append("\nAndroid Ver:").append(NativeUtil.getOSVersion());
        sb.append("\nGame Ver:").append(NativeUtil.getVersionCode());
        Account account = RankManager.getInstance().getPlayer();
        if (account != null) {
            sb.append("\nAccount ID:").append(account.getId());
        }
        sb.append("\nA_ID:").append(NativeUtil.getAndroidId());
        sb.append("\nX_ID:").append(NativeUtil.getUUID());
        sb.append("\nService_ID:").append(NativeUtil.getNetUUid());
        sb.append("\n\n\n").append(content);
        sb.append("\n\n");

        // The request code lets the activity recognise the result when the mail app returns.
        sendEmail(address, summary, sb.toString(), AppActivity.FEEDBACK_SEND_EMAIL_REQUEST);
    }

    public static void sendEmail(String emailAddr, String subject, String content, final int requestCode) {
        // Each attempt reports whether an activity was started, and the next runs only after a
        // failure; an exception from any attempt ends the sequence and is only printed.
        try {
            boolean success = sendEmailVia("com.google.android.gm.ComposeActivityGmail", emailAddr, subject, content, requestCode);
            //换个名字再试试
            if (!success) {
                success = sendEmailVia("com.android.mail.compose.ComposeActivityGmail", emailAddr, subject, content, requestCode);
            }
            //如果没有gmail，直接用系统的来弄吧
            if (!success) {
                sendEmailVia("", emailAddr, subject, content, requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean sendEmailVia(String component, String emailAddr, String subject, String content, final int requestCode) {
        boolean success = false;
        final Activity activity = (Activity) Cocos2dxActivity.getContext();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");

        // A non-empty component pins the intent to that activity inside the Gmail package; with an
        // empty one the intent stays open to any handler.
        if (!TextUtils.isEmpty(component)) {
            intent.setComponent(new ComponentName("com.google.android.gm", component));
        }
        intent.putExtra("android.intent.extra.EMAIL", new String[]{emailAddr});
        intent.putExtra("android.intent.extra.SUBJECT", subject);
        intent.putExtra("android.intent.extra.TEXT", content);

        if (!TextUtils.isEmpty(component)) {
            success = ActivityUtil.startForResult(activity, intent, requestCode);
        } else {
            // The message/rfc822 type marks the content as an email, so the chooser offers apps
            // handling that type; its title is the localized send_email text.
            intent.setType("message/rfc822");
            Intent chooser = Intent.createChooser(intent, NativeUtil.getLanguageTextByKey("send_email"));
            success = ActivityUtil.startForResult(activity, chooser, requestCode);
        }
        return success;
    }

    public static int getUserBucket() {
        String id = ActivityUtil.getDeviceId(GameApp.appContext);
        if (TextUtils.isEmpty(id)) {
            return 0;
        }
        CRC32 crc32 = new CRC32();
        crc32.update(id.getBytes());
        // CRC32.getValue is an unsigned 32-bit value held in a long, so the remainder is always 0
        // or 1; a device without an id also lands in bucket 0.
        int bucket = (int) (crc32.getValue() % 2);
        return bucket;
    }

    public static String getShareBackgroundPath() {
        // getFileStreamPath resolves the name inside the app's private files directory; callers
        // get null while that file doesn't exist.
        File file = GameApp.appContext.getFileStreamPath("share_CD_bg.jpg");
        if (file.exists()) {
            return file.getAbsolutePath();
        } else {
            return null;
        }
    }

    public static void saveShareBgMd5(File file) {
        if (!file.exists()) {
            return;
        }
        // The stored value is HashUtil.md5 of the absolute path string; a missing file leaves the
        // preference untouched.
        String md5 = HashUtil.md5(file.getAbsolutePath());
        PrefsUtil.putString("key_share_bg_file_md5", md5);
    }

    public static int getSafeScoreLevel() {
        // Game modes 2 and 3 always report level 0; every other mode takes the level from
        // NativeUtil.
        if (ShareConfig.gameMode == 2 ||
                ShareConfig.gameMode == 3) {
            return 0;
        }
        return NativeUtil.getScoreLevel();
    }


    public static int getHallLevel() {
        // 1 is the fallback when the native value is null or not a whole number, since parseInt
        // then throws and the exception is only printed.
        int hall = 1;
        try {
            hall = Integer.parseInt(NativeUtil.getHallLevel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hall;
    }

    public static void shareToFacebook(String appUrl) {
        try {
            // getPackageInfo throws NameNotFoundException when the Facebook app is absent, which
            // falls through to opening the plain URL.
            int verCode = GameApp.appContext.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
            if (verCode >= 3002850) {
                Uri uri = Uri.parse("fb://facewebmodal/f?href=" + appUrl);
                ActivityUtil.startActivity(GameApp.appContext,
                        new Intent(Intent.ACTION_VIEW, uri));
            } else {
                ActivityUtil.startActivity(GameApp.appContext,
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse(appUrl)));
            }
        } catch (PackageManager.NameNotFoundException e) {
            ActivityUtil.startActivity(GameApp.appContext,
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse(appUrl)));

        }
    }

    /**
     * Returns the next time at or after time whose hour equals hour, keeping the original minute
     * and second; hour is compared with Time.hour, which runs 0 to 23.
     */
    public static long alignToHour(long time, int hour) {
        Time t = new Time();
        t.set(time);
        int year = t.year;
        int month = t.month;
        int day = t.monthDay;
        int minute = t.minute;
        int curHour = t.hour;
        int second = t.second;

        // Already inside the target hour: the time is returned unchanged, not rounded to the start
        // of the hour.
        if (curHour == hour) {
            return time;
        } else if (curHour < hour) {
            //在今天
            Time time0 = new Time();
            // Same day, e.g. 09:15:30 with hour 14 gives 14:15:30 today.
            time0.set(second, minute, hour, day, month, year);
            return time0.toMillis(true);

        } else if (curHour > hour) {
            //在明天
            Time time0 = new Time();
            // Adds the hours left to reach hour on the next day, e.g. 22:05 with hour 8 adds
            // 24-22+8 = 10 hours, giving 08:05 tomorrow; at most 23 hours in milliseconds, which
            // fits an int.
            long nextTime = time + (24 - curHour + hour) * 60 * 60 * 1000;
            time0.set(nextTime);
            return time0.toMillis(true);
        }
        return time;
    }

    public static boolean isWeekRaceDiamondSaved(String timeKey) {
        if (TextUtils.isEmpty(timeKey)) {
            return false;
        }
        // For example, stored ids ",101,205" become ",101,205," so key 205 matches ",205," while
        // key 20 does not.
        String ids = PrefsUtil.getStringOrDefault("key_get_week_race_diamond_ids", "");
        if (!TextUtils.isEmpty(ids)) {
            // The key must be a whole entry of the comma-led list, not part of a longer id.
            return (ids + ",").contains("," + timeKey + ",");
        }
        return false;
    }

}
