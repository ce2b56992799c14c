/*
 * Shows a full-screen share page with a spinning CD image, the song title, the share link text and
 * a star or crown rank, plays the share track, and lets the user pick a CD cover photo, share, or
 * close. The "show_type" extra chooses the background crop, and on resume it decides whether a
 * blinking light and a pulsing share button are shown. onResume starts the music and animations
 * and onPause cancels them, so each resume starts them again. Tip popups are shown and dismissed
 * through messages on uiHandler, and blink animations chain through AnimationChainListener.
 * ShareHelper's callback points at this activity from onCreate until onDestroy clears it.
 */
package com.ixvotec.tile2.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvotec.share.EventLogger;
import com.ixvotec.share.ShareConfig;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.tile2.ui.view.CircularImageView;
import com.ixvotec.tile2.ui.view.ScoreRankView;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.ActivityUtil;
import com.ixvotec.util.FeedbackShareUtil;
import com.ixvotec.util.FileUtil;
import com.ixvotec.util.LifecycleLogger;
import com.ixvotec.util.LogUtil;
import com.ixvotec.util.MusicManager;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PhotoPicker;
import com.ixvotec.util.PrefsUtil;
import com.ixvotec.util.ViewAnimator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ShareActivity extends Activity implements View.OnClickListener, ShareHelper.ShareCallback, PhotoPicker.ResultListener {
    private TextView scoreView, songNameView;
    private CircularImageView cdImageView;
    private TextView shareButton;
    private ImageView cameraImageView, galleryImageView;
    private ImageView lightImageView;
    private ImageView closeButton;
    private ScoreRankView scoreRankView;

    private String songTitle;
    private int showType = 0; // 0 :普通活动显示  1:星级音乐活动显示

    private Typeface fontTypeface = null;
    /**
     * True only when the "key_is_first_shared" preference is still true and ShareHelper reports
     * guest mode. Tapping the CD clears it, and if it is still true at onDestroy the preference is
     * written as false, so later visits are not first visits.
     */
    private boolean
            isFirstShare = false;
    private PhotoPicker imagePicker = null;
    private PopupWindow tipPopup = null;
    /**
     * Gates whether the gallery and camera blinks hand off to each other in
     * AnimationChainListener; the gallery and camera clicks set it to false.
     */
    private boolean animateAfterPick = false;
    /**
     * Set once tip one is shown; onResult queues tip two only after this.
     */
    private boolean tip1Shown = false;
    private boolean reserved = false;
    /**
     * Selects the theme branch in initViews and decodeShareBackground; onCreate sets it to false
     * before either runs.
     */
    private boolean xmasTheme = false;
    // The CD spin, the light's current blink and the share button's pulse; onPause cancels them.
    private ObjectAnimator rotationAnimator;
    private AnimatorSet lightBlink;
    private ViewAnimator fadeScaleAnimator;

    /**
     * Time of the last accepted share click; with clickIntervalMillis it drops repeat taps. A
     * share at t = 1000 ms makes a tap at 1500 ms (500 ms apart) do nothing, while one at 1900 ms
     * (900 ms apart) shares again.
     */
    private long lastClickTime = 0;
    private static int clickIntervalMillis = 800;
	
    /**
     * Intent extra: 是发星级音乐活动还是普通活动
     */
    private static final String INTENT_EXTRA_SHOW_TYPE = "show_type";
    /**
     * Created on the main thread as a field, so it posts to the main looper. Message 1 shows tip
     * one near the camera icon and queues message 3 five seconds later; message 2 builds tip two
     * and queues message 4; messages 3 and 4 dismiss whichever tip is showing. Below Honeycomb
     * every message is ignored.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                return;
            }
            
            if (msg.what == 1) {
                LayoutInflater inflater = LayoutInflater.from(ShareActivity.this);
                View layout = inflater.inflate(R.layout.pop_up_from_right, null);
                String content = getString(R.string.tip_one);
                showTipPopup(layout, content);
                startBlinkAnimation(galleryImageView);
                int offsetX, offsetY;
                int[] loc = new int[2];
                cameraImageView.getLocationOnScreen(loc);
                int popupWidth = tipPopup.getContentView().getMeasuredWidth();
                // Places the popup up and to the left of the camera icon. With the camera at
                // screen (600, 1800), a gallery width of 120, a camera height of 120 and a density
                // of 3, x = 600 − 120 − 45 = 435 and y = 1800 − 30 − 120 = 1650.
                offsetX = loc[0] - galleryImageView.getWidth() - ActivityUtil.dpToPx(15);
                offsetY = loc[1] - ActivityUtil.dpToPx(10) - cameraImageView.getHeight();
                tipPopup.showAtLocation(galleryImageView, Gravity.LEFT | Gravity.TOP, offsetX, offsetY);
                uiHandler.sendEmptyMessageDelayed(3, 5000);
                tip1Shown = true;
            } else if (msg.what == 2) {
                LayoutInflater inflater = LayoutInflater.from(ShareActivity.this);
                View layout = inflater.inflate(R.layout.pop_up_from_right, null);
                String content = getString(R.string.tip_two);
                showTipPopup(layout, content);
                int offsetX, offsetY;
                offsetX = ActivityUtil.dpToPx(20);
                offsetY = ActivityUtil.dpToPx(100);
                // Tip two's dismissal is queued five seconds out as message 4.
                uiHandler.sendEmptyMessageDelayed(4, 5000);
            } else if (msg.what == 3) {
                if (tipPopup != null && tipPopup.isShowing()) {
                    tipPopup.dismiss();
                    tipPopup = null;
                }
            } else if (msg.what == 4) {
                if (tipPopup != null && tipPopup.isShowing()) {
                    tipPopup.dismiss();
                    tipPopup = null;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(this);
        final View root = inflater.inflate(R.layout.activity_share, null);
        setContentView(root);

        // showType must be read before decodeShareBackground below, which picks the background
        // crop from it.
        readShowType(getIntent());

        xmasTheme = false;
        songTitle = ShareConfig.shareTitle;
        // Both conditions must hold; outside guest mode no first-share tips or preference update
        // happen.
        isFirstShare = PrefsUtil.getBooleanOrDefault("key_is_first_shared", true)
                && ShareHelper.getInstance().isGuestMode();
        initViews();

        // Registered before any share can start; onClick sets it again before each share, and
        // onDestroy clears it.
        ShareHelper.getInstance().setShareCallback(this);

        Cocos2dxHelper.init(this);
        // The track loaded here is paused in onPause and resumed in onResume.
        MusicManager.getInstance().load(ShareConfig.shareSource);
        MusicManager.getInstance().play();
		

        // log event
        EventLogger.getInstance().logEvent("active_share_activity");

        // Decoded from assets once per creation; onNewIntent changes showType but does not decode
        // it again.
        Bitmap bitmap = decodeShareBackground();
        root.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    /**
     * Entry point for other code; type becomes the "show_type" extra that readShowType turns into
     * showType, with 1 selecting the special-music look.
     */
    public static void start(Context context, int type) {
        LogUtil.info("ShareActivity", "invokeActivity");
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(INTENT_EXTRA_SHOW_TYPE, type);
        context.startActivity(intent);
    }

    private void initViews() {
        //核心数据
        scoreView = (TextView) findViewById(R.id.txt_game_score);
        songNameView = (TextView) findViewById(R.id.txt_song_name);
        // The title comes from ShareConfig.shareTitle through songTitle, and the score view is
        // given ShareConfig.shareLink rather than a score.
        songNameView.setText(songTitle);
        applyFont(songNameView);
        applyFont(scoreView);
        scoreView.setText(ShareConfig.shareLink);
        //设置好友分享
        shareButton = (TextView) findViewById(R.id.btn_share);
		shareButton.setText(NativeUtil.getLanguageTextByKey("share_title"));
		//相册
        cameraImageView = (ImageView) findViewById(R.id.img_open_camera);
        // The camera entry is hidden from the start, so gallery picks and CD taps are the visible
        // ways to change the cover.
        cameraImageView.setVisibility(View.GONE);
        galleryImageView = (ImageView) findViewById(R.id.img_open_gallery);
        lightImageView = (ImageView) findViewById(R.id.img_light);
        cdImageView = (CircularImageView) findViewById(R.id.img_CD);
        closeButton = (ImageView) findViewById(R.id.img_btn_close);

        RelativeLayout.LayoutParams shareBtnRl = (RelativeLayout.LayoutParams) shareButton.getLayoutParams();

        // Both themes use the same default CD image; they differ in button background, text colour
        // and bottom margin (50 dp here, 30 dp in the other branch).
        if (!xmasTheme) {
            shareButton.setBackgroundResource(R.drawable.bnt_share_xmas_h5_normal);
            shareButton.setTextColor(getResources().getColor(R.color.share_btn_text_blue));
            shareBtnRl.bottomMargin = ActivityUtil.dpToPx(50);
            shareButton.setLayoutParams(shareBtnRl);
            cdImageView.setImageDrawable(getResources().getDrawable(
                    R.drawable.cd_default_bg));
        } else {
            shareButton.setBackgroundResource(R.drawable.bnt_share_xmas_h5);
            shareButton.setTextColor(getResources().getColor(R.color.share_btn_text_white));
            shareBtnRl.bottomMargin = ActivityUtil.dpToPx(30);
            shareButton.setLayoutParams(shareBtnRl);
            cdImageView.setImageDrawable(getResources().getDrawable(
                    R.drawable.cd_default_bg));
        }
        scoreRankView = (ScoreRankView) findViewById(R.id.score_rank_view);

        // Levels below 4 show that many stars, and higher levels show level − 3 crowns: level 2
        // gives 2 stars, level 4 gives 1 crown and level 5 gives 2 crowns. The % 4 leaves levels 0
        // to 3 unchanged.
        int rank = getRankValue();

        boolean isStarMode;
        if (rank < 4) {
            isStarMode = true;
        } else {
            isStarMode = false;
        }

        if (isStarMode) {
            rank = rank % 4;
        } else {
            rank = rank - 3;
        }

        int levelDrawableId;
        if (isStarMode) {
            levelDrawableId = R.drawable.icon_star;
        } else {
            levelDrawableId = R.drawable.icon_crown;
        }
        scoreRankView.setRank(levelDrawableId, rank);
        shareButton.setOnClickListener(this);
        cdImageView.setOnClickListener(this);
        galleryImageView.setOnClickListener(this);
        cameraImageView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * The typeface is loaded once and shared by every view. If loading throws, the error is
     * logged, the field stays null, the view keeps its default font, and the next call tries
     * again.
     */
    private void applyFont(TextView view) {
        if (null == fontTypeface) {
            try {
                fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/Futura condensed.ttf");
            } catch (RuntimeException e) {
                LogUtil.error("ShareActivity", e.getMessage());
                fontTypeface = null;
            }
        }

        if (null != fontTypeface) {
            view.setTypeface(fontTypeface);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applied on each resume and pause so the bars stay hidden after the window regains
        // focus.
        hideSystemUi();
        showCdImage();
        // A saved cover in the app's files directory replaces the default CD drawable each time
        // the page resumes; without the file the current image stays.
        loadCdBackground();
        LogUtil.info("ShareActivity", "onResume");
        LifecycleLogger.log("ShareActivity onResume ", this);
        // startRotation cancels any spin already running, so repeated resumes never stack
        // rotations.
        startRotation(cdImageView);
        // Only the special-music type shows the light, whose blink restarts itself through
        // AnimationChainListener, together with the share button pulse; other types hide the
        // light.
        if (1 == showType) {
            lightImageView.setVisibility(View.VISIBLE);
            startBlinkAnimation(lightImageView);
            startFadeScale(shareButton);
        } else {
            lightImageView.setVisibility(View.GONE);
        }
        MusicManager.getInstance().resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSystemUi();
        LifecycleLogger.log("ShareActivity onPause", this);
        // Dropping every queued message stops pending tips or dismissals from running while the
        // page is hidden.
        uiHandler.removeCallbacksAndMessages(null);
        if (tipPopup != null && tipPopup.isShowing()) {
            // The popup is dismissed but the reference is kept; showTipPopup and messages 3 and 4
            // handle an existing instance.
            tipPopup.dismiss();
        }
        MusicManager.getInstance().pause();
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        if (lightBlink != null) {
            lightBlink.cancel();
        }
        if (fadeScaleAnimator != null) {
            fadeScaleAnimator.cancel();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.info("ShareActivity", "onStop");
    }

    private void loadCdBackground() {
        File file = getFileStreamPath("share_CD_bg.jpg");
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), null);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            cdImageView.setImageDrawable(drawable);
        }
    }

    private void showCdImage() {
        cdImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        // Only the share button sets a positive type; every other view leaves -1, so the debounced
        // share block below is skipped for them.
        int shareType = -1;
        switch (v.getId()) {
            case R.id.img_open_gallery:
                animateAfterPick = false;
                ensureImagePicker();
                imagePicker.launchGallery();
                break;
            case R.id.img_open_camera:
                animateAfterPick = false;
                ensureImagePicker();
                imagePicker.requestCamera();
                break;
            case R.id.img_CD:
                // Tapping the CD opens the gallery like the gallery icon does, and also ends
                // first-share mode so onDestroy leaves the preference alone.
                ensureImagePicker();
                imagePicker.launchGallery();
                isFirstShare = false;
                break;
            case R.id.img_btn_close:
                // The native side is told the page closed before finish, as onBackPressed does,
                // but only this path logs and reports the close.
                NativeUtil.onShareH5ViewClosed();
                EventLogger.getInstance().logEvent("clk_quit_chg_cd_cover_pg");// 替换CD背景关闭活动

                int share_position = EventLogger.getSharePosition(ShareConfig.getBannerType());
                ShareHelper.getInstance().reportShareData(share_position, 6355, 0, 2); //点击关闭
                finish();
                break;
            case R.id.btn_share:
                shareType = 5;
                break;
        }

        long curClickTime = System.currentTimeMillis();
        if (shareType > 0 && ((curClickTime - lastClickTime) > clickIntervalMillis)) {
            lastClickTime = curClickTime;
            // Registered again before each share so results reach this activity.
            ShareHelper.getInstance().setShareCallback(this);
            String score = NativeUtil.getScore();
            ShareHelper.getInstance().socialShare(score, songTitle, null, shareType);
            EventLogger.getInstance().logEvent("clk_share_btn_h5_pg");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sends the same close notification as the close button, after the base class has finished
        // the activity.
        NativeUtil.onShareH5ViewClosed();
    }

    /**
     * Created lazily on the first pick and kept for the activity's lifetime; onDestroy drops it.
     */
    private void ensureImagePicker() {
        if (null == imagePicker) {
            imagePicker = new PhotoPicker(this);
            imagePicker.setResultListener(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes to both ShareHelper and the picker, the picker only if one was created.
        ShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        if (null != imagePicker) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.info("ShareActivity", "onDestroy");
        // Clearing the callback stops the ShareHelper singleton from holding or calling this
        // destroyed activity.
        ShareHelper.getInstance().setShareCallback(null);
        ShareHelper.getInstance().clearActivityResults();
        if (isFirstShare) {
            PrefsUtil.putBoolean("key_is_first_shared", false);
        }
        imagePicker = null;
    }

    /**
     * Called by the picker; a successful pick with a non-empty path becomes the CD image until the
     * next resume, when loadCdBackground may replace it with the saved file.
     */
    @Override
    public void onResult(boolean result, String path) {
        if (result && !TextUtils.isEmpty(path)) {
            Bitmap bitmap = BitmapFactory.decodeFile(path, null);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            cdImageView.setImageDrawable(drawable);
        }

        if (isFirstShare) {
            if (tip1Shown) {
                // During a first share that has already shown tip one, tip two is queued half a
                // second later and the spin restarts for the new cover.
                uiHandler.sendEmptyMessageDelayed(2, 500);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    startRotation(cdImageView);
                }
            }
        }
    }

    private int getRankValue() {
        return FeedbackShareUtil.getSafeScoreLevel();
    }


    /**
     * Replaces any existing tip with a new wrap-content popup holding the given text in the cached
     * font; it does not show it, so callers position and show it.
     */
    private void showTipPopup(View layout, String tipText) {
        if (tipPopup != null) {
            if (tipPopup.isShowing())
                tipPopup.dismiss();

            tipPopup = null;
        }

        tipPopup = new PopupWindow(layout,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        tipPopup.setAnimationStyle(R.style.mypopwindow_anim_style);

        TextView
                contentView = (TextView) layout
                .findViewById(R.id.txt_popup_window_content);
        contentView.setText(tipText);
        applyFont(contentView);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startBlinkAnimation(final View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }

        // Alpha runs 1.0 to 0.6 to 1.0 and scale 1.0 to 1.1 to 1.0. The set's 1500 ms duration
        // overrides each child's, and one repeat plays each child twice, so one blink lasts about
        // 3000 ms.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alphaAnimator =
                ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.6f, 1.0f);
        alphaAnimator.setRepeatCount(1);
        alphaAnimator.setRepeatMode(ObjectAnimator.REVERSE);

        ObjectAnimator xAnimator =
                ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.1f, 1.0f);
        xAnimator.setRepeatCount(1);
        xAnimator.setRepeatMode(ObjectAnimator.RESTART);

        ObjectAnimator yAnimator =
                ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.1f, 1.0f);
        yAnimator.setRepeatCount(1);
        yAnimator.setRepeatMode(ObjectAnimator.RESTART);

        animatorSet.setDuration(1500);
        animatorSet.playTogether(alphaAnimator, xAnimator, yAnimator);
        // When the set ends, the listener decides which blink, if any, starts next.
        animatorSet.addListener(new AnimationChainListener(view));
        // Only the light's blink is stored, since it is the one that loops and onPause must be
        // able to cancel it.
        if (view == lightImageView) {
            lightBlink = animatorSet;
        }
        animatorSet.start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    class AnimationChainListener implements Animator.AnimatorListener {

        private View targetView;

        public AnimationChainListener(View view) {
            targetView = view;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (targetView == null) {
                return;
            }

            switch (targetView.getId()) {
                case R.id.img_light:
                    startBlinkAnimation(lightImageView);
                    break;
                case R.id.img_open_camera:
                    if (animateAfterPick)
                        startBlinkAnimation(galleryImageView);
                    break;
                case R.id.img_open_gallery:
                    if (animateAfterPick)
                        startBlinkAnimation(cameraImageView);
                    break;
            }
        }

        /**
         * Animator.cancel also delivers onAnimationEnd after this call, so nulling the target here
         * makes onAnimationEnd return early instead of starting another blink.
         */
        @Override
        public void onAnimationCancel(Animator animation) {
            // A cancelled blink starts no next one.
            targetView = null;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startRotation(View target) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        // A spin already running is cancelled first.
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        // One full turn every 15 seconds at constant speed, repeating without end until cancelled.
        rotationAnimator = ObjectAnimator.ofFloat(target, "rotation", 0.0f, 360.0f);
        rotationAnimator.setDuration(15000);
        rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.start();
    }

    /**
     * Kept in a field so onPause can cancel the pulse; each special-music resume creates a new
     * one.
     */
    private void startFadeScale(View target) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        float ratio = 0.5f;
        fadeScaleAnimator = new ViewAnimator(target, 1500, 0, 500, ratio);
        fadeScaleAnimator.start();
    }

    private Bitmap decodeShareBackground() {
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            BitmapRegionDecoder decoder = null;
            // Each branch fills the crop from the decoded image size before decodeRegion runs.
            Rect rect = new Rect(0, 0 ,0 ,0);

            if (!xmasTheme) {
                if (1 == showType) {
                    is = getAssets().open("res/UI/UIPlist/bg_share_star_special_music.png");
                    decoder = BitmapRegionDecoder.newInstance(is, false);
                    rect.set(0, 0, decoder.getWidth(), decoder.getHeight());
                } else {
                    is = getAssets().open("res/UI/UIPlist/bg_share_star.png");
                    decoder = BitmapRegionDecoder.newInstance(is, false);
                    // The standard background keeps the top-left four fifths: a 1000 × 2000 image
                    // gives the region (0, 0, 800, 1600).
                    int vWidth = decoder.getWidth() * 4 / 5;
                    int vHeight = decoder.getHeight() * 4 / 5;
                    rect.set(0, 0, vWidth, vHeight);
                }
            } else {
                is = getAssets().open("res/UI/UIPlist/bg_share_xmas.png");
                decoder = BitmapRegionDecoder.newInstance(is, false);
                // The Christmas crop starts 20 px in and ends at 31/40 of each side: a 1000 × 2000
                // image gives (20, 0, 775, 1550).
                rect.set(20, 0, decoder.getWidth() * 31 / 40, decoder.getHeight() * 31 / 40);
            }
            bitmap = decoder.decodeRegion(rect, new BitmapFactory.Options());
            decoder.recycle();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeQuietly(is);
        }
        return bitmap;
    }

    private void hideSystemUi() {
        // Applies only above Jelly Bean MR2; the second call sets the full immersive flag set,
        // replacing the value from the first.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(8);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readShowType(intent);
    }

    /**
     * A null intent keeps the current value, and an intent without the extra resets showType to 0.
     */
    private void readShowType(Intent intent) {
        if (intent != null) {
            showType = intent.getIntExtra(INTENT_EXTRA_SHOW_TYPE, 0);
        }
    }
}
