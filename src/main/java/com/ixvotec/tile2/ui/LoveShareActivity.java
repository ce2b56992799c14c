/*
 * Shows a themed share page where the user picks one of four editable greeting texts in a pager,
 * types into a recipient field, can replace a spinning disc cover image, and sends a share. The
 * theme number arrives as the "key_type" intent extra. The lookup methods at the end turn it into
 * colours, drawables and texts while initViews and initData build the page. Music and the disc
 * spin follow the lifecycle: playback starts in initData and resumes in onResume, while onResume
 * builds a fresh spin that onPause cancels along with pausing the music. Activity and permission
 * results go to ShareHelper and to a lazily made PhotoPicker, whose onResult callback swaps the
 * cover, while the static shareState and shareContent fields expose the page's open state and the
 * last share's texts.
 */
package com.ixvotec.tile2.ui;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvotec.share.EventLogger;
import com.ixvotec.share.ShareConfig;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.tile2.ui.view.CircularImageView;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PhotoPicker;
import com.ixvotec.util.Logger;
import com.ixvotec.util.ShareUtil;
import com.ixvotec.util.LifecycleLogger;
import com.ixvotec.util.MusicManager;
import com.ixvotec.util.thread.ThreadUtil;

import java.io.File;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Share activity.
 */
public class LoveShareActivity extends Activity implements OnClickListener, ShareHelper.ShareCallback,
        PhotoPicker.ResultListener {

    /**
     * Created only on the first camera, gallery or cover click, by ensureImagePicker; it stays
     * null until then, which is why result forwarding checks it.
     */
    private PhotoPicker imagePicker = null;
    private ImageView closeButton;
    private ImageView cameraButton;
    private ImageView galleryButton;
    private TextView shareButton;
    private EditText recipientEdit;
    /** 1 while the share page is open, -1 after it is closed. */
    public static int shareState = -1;
    /**
     * Filled on each share click: [0] the recipient field text, [1] the current greeting page
     * text, [2] the dear label text with its trailing colon. Entries stay null until the first
     * share.
     */
    public static String[] shareContent = new String[3];

    /**
     * Set in initData; share clicks read the current page text through it.
     */
    private BlessPagerAdapter blessAdapter = null;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private View rootView;
    private View dashLine;
    private ViewPager blessPager;
    private TextView dearText;
    private TextView songNameText;

    /**
     * Working greeting texts, one per pager page; the adapter writes user edits back into this
     * array when a page is destroyed, so it can drift from defaultBlessTexts.
     */
    private String[] blessTexts;
    /**
     * Holds the same texts as blessTexts when built but is never edited, so a share click can tell
     * whether the chosen greeting was changed.
     */
    private String[] defaultBlessTexts;
    private ImageView cdShadow;
    private CircularImageView cdImage;
    private Bitmap cdBitmap;
    /**
     * The running rotation animator, or null before the first start; onPause cancels it and
     * startCdRotation replaces it.
     */
    private ObjectAnimator cdAnimation;
    /**
     * Theme number from the intent; 1, 2 and 3 pick their own resources, and any other value,
     * including the default 0, falls back to the type 1 resources.
     */
    private int shareType;
    /**
     * Minimum gap between share clicks that actually send; the check is a strict greater-than, so
     * a click exactly 800 ms after the last accepted one is ignored.
     */
    private static int clickIntervalMs = 800;
    /**
     * Starts at 0, so the first click's gap is the whole current time and always passes the check.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.log("LoveShareActivity", "onCreate");

        // Must run before initViews and initData, because every theme lookup there reads
        // shareType.
        handleIntent(this.getIntent());

        // Without the main activity reference the page closes before any layout is set; the
        // overridden finish still runs its cleanup, and initData, which hands this reference to
        // Cocos2dxHelper, never runs.
        if (AppActivity.getActivityRef() == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_love);
        initViews();
        initData();

        // Reports that the page is shown, keyed by a share position derived from the banner type;
        // the share and close clicks report against a position derived the same way.
        int share_pos = EventLogger.getSharePosition(ShareConfig.getBannerType());
        ShareHelper.getInstance().reportShareData(share_pos, 6300, 0, 1);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only shareType changes here; views already themed by initViews keep the resources they
        // were given.
        handleIntent(intent);
    }

    /**
     * Looks up every view, themes each with the resource for shareType, and routes all clicks to
     * onClick; the camera button starts hidden.
     */
    void initViews() {
        leftArrow = (ImageView) findViewById(R.id.img_arrow_left);
        leftArrow.setBackgroundDrawable(getResources().getDrawable(getArrowLeftRes(shareType)));

        rightArrow = (ImageView) findViewById(R.id.img_arrow_right);
        rightArrow.setBackgroundDrawable(getResources().getDrawable(getArrowRightRes(shareType)));
        closeButton = (ImageView) findViewById(R.id.img_btn_close);

        cameraButton = (ImageView) findViewById(R.id.img_open_camera);
        cameraButton.setVisibility(View.GONE);
        galleryButton = (ImageView) findViewById(R.id.img_open_gallery);
        cdShadow = (ImageView) findViewById(R.id.cd_shadow);
        cdShadow.setBackgroundDrawable(getResources().getDrawable(getCdShadowRes(shareType)));

        shareButton = (TextView) findViewById(R.id.btn_share);
        dearText = (TextView) findViewById(R.id.txt_dear);
        dearText.setTextColor(getResources().getColor(getTextColorRes(shareType)));

        songNameText = (TextView) findViewById(R.id.txt_song_name);
        songNameText.setTextColor(getResources().getColor(getTextColorRes(shareType)));

        rootView = findViewById(R.id.root_view);
        rootView.setBackgroundDrawable(getResources().getDrawable(getBackgroundRes(shareType)));

        dashLine = findViewById(R.id.view_dash_line);
        dashLine.setBackgroundDrawable(getResources().getDrawable(getDashLineRes(shareType)));

        cdImage = (CircularImageView) findViewById(R.id.img_CD);
        // The cast requires the cover resource to be a bitmap drawable; loadCdImage replaces this
        // cover on resume when a saved cover file exists.
        BitmapDrawable bmpDrawable = (BitmapDrawable) getResources().getDrawable(getCdBackgroundRes(shareType));
        cdImage.setImageBitmap(bmpDrawable.getBitmap());

        blessPager = (ViewPager) findViewById(R.id.viewpager_bless);

        recipientEdit = (EditText) findViewById(R.id.edt_send_bless_to);
        recipientEdit.setTextColor(getResources().getColor(getTextColorRes(shareType)));


        leftArrow.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        cdImage.setOnClickListener(this);

        shareButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Starts the music, fills the localized labels, builds the greeting pager and marks the page
     * open through shareState.
     */
    void initData() {
        EventLogger.getInstance().logEvent("active_share_activity");

        // Relies on the main activity reference that onCreate checked for null.
        Cocos2dxHelper.init(AppActivity.getActivityRef());
        MusicManager.getInstance().load(ShareConfig.shareSource);
        MusicManager.getInstance().play();

        String dearPeople = NativeUtil.getLanguageTextByKey("shareh5_cm_dear_valentine");
        // The colon is part of the label text, so it also ends up in shareContent[2].
        dearText.setText(dearPeople + ":");

        String shareBtnText = NativeUtil.getLanguageTextByKey("shareh5_cm_button_valentine");
        shareButton.setText(shareBtnText);

        String songNameString = NativeUtil.getLanguageTextByKey("share_valentine_tit");
        songNameText.setText(songNameString);
        shareState = 1;

        // Every type yields four texts, so the pager has pages 0 to 3.
        blessTexts = getBlessTexts(shareType);
        defaultBlessTexts = getDefaultBlessTexts(shareType);
        blessAdapter = new BlessPagerAdapter();
        blessPager.setAdapter(blessAdapter);
        // Opens on the second greeting. The change listener is added after this call, so it does
        // not run for this first page and both arrows keep their layout visibility until the page
        // changes.
        blessPager.setCurrentItem(1);
        blessPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The arrows hide at the ends: with four texts, page 0 hides the left arrow and
                // page 3 hides the right one, while pages 1 and 2 show both.
                if (position == 0) {
                    leftArrow.setVisibility(View.INVISIBLE);
                } else {
                    leftArrow.setVisibility(View.VISIBLE);
                }
                if (position == (blessTexts.length - 1)) {
                    rightArrow.setVisibility(View.INVISIBLE);
                } else {
                    rightArrow.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Entry point for other code; type becomes the "key_type" extra that handleIntent reads into
     * shareType.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, LoveShareActivity.class);
        intent.putExtra("key_type", type);
        context.startActivity(intent);
    }

    private void handleIntent(Intent intent) {
        // A missing extra gives 0, which the lookups treat like type 1; a null intent leaves
        // shareType unchanged.
        if (intent != null) {
            shareType = intent.getIntExtra("key_type", 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so a cover file saved while the page was in the background is
        // shown when it returns.
        loadCdImage();
        // Also applied in onPause, so the system bars are hidden again on both transitions.
        applyImmersiveMode();

        Logger.log("LoveShareActivity", "onResume");
        LifecycleLogger.log("LoveShareActivity onResume ", this);
        // Each call replaces the CD view's animator, which onPause cancels.
        startCdRotation(cdImage);
        MusicManager.getInstance().resume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        applyImmersiveMode();

        LifecycleLogger.log("LoveShareActivity onPause", this);
        // onResume undoes both steps, resuming the music and building a fresh animator.
        MusicManager.getInstance().pause();
        if (cdAnimation != null) {
            cdAnimation.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the bitmap only if one is held and not already recycled, then drops the
        // reference.
        if (cdBitmap != null && !cdBitmap.isRecycled()) {
            cdBitmap.recycle();
            cdBitmap = null;
            System.gc();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ShareHelper always sees the result first; the picker only gets it if an earlier click
        // created it.
        ShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results go only to the picker, and only once it exists.
        if (imagePicker != null) {
            imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void finish() {
        NativeUtil.onShareH5ViewClosed();
        Logger.log("LoveShareActivity", "finish");
        shareState = -1;
        super.finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes reach this method, so tapping empty space hides the
        // keyboard opened by the recipient field.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(recipientEdit.getWindowToken(), 0);
        return super.onTouchEvent(event);
    }

    private void loadCdImage() {
        // Reads "share_CD_bg.jpg" from the app's private files directory; when it is absent, the
        // cover set in initViews stays.
        File file = getFileStreamPath("share_CD_bg.jpg");
        if(file.exists()){
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), null);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            cdImage.setImageDrawable(drawable);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:// 点击分享
            {
                // This field text is both shareContent[0] and the message passed to
                // shareValentine; an empty field still shares.
                final String message = recipientEdit.getText().toString();
                EventLogger.getInstance().logEvent("clk_quit_chg_cd_cover_pg");
                int share_pos = EventLogger.getSharePosition(ShareConfig.getBannerType());
                ShareHelper.getInstance().reportShareData(share_pos, 6300, 0, 2);
                // The extra report is sent only when the field has text.
                if (!TextUtils.isEmpty(message)) {
                    ShareHelper.getInstance().reportShareData(share_pos, 9101, 0, 2);   // 点击分享按钮，输入了自定义文字
                }
                // Returns "" if the current page's EditText was never created, which then counts
                // as differing from the default below.
                String currentMessage = blessAdapter.getCurrentText();
                shareContent[0] = message;
                shareContent[1] = currentMessage;
                String to = dearText.getText().toString();
                shareContent[2] = to;
                int currPosition = blessPager.getCurrentItem();
                // Compares the shown page with its untouched default, so any edit to the greeting
                // triggers the extra report; currPosition stays within 0 to 3 because both arrays
                // have four entries.
                if (!defaultBlessTexts[currPosition].equals(currentMessage)) {
                    ShareHelper.getInstance().reportShareData(share_pos, 9102, 0, 2);
                }

                // These steps, like the reports above, run on every click, including clicks that
                // the interval check below rejects.
                ShareConfig.resetUuid();
                ShareUtil.fetchShareUrls("valentine_2017", null);

                boolean fb_installed = NativeUtil.isFacebookInstalled();

                boolean fbPrepared = false;

                // When Facebook is installed the card is loaded first and the send is delayed 2000
                // ms through ThreadUtil; otherwise the share is sent at once.
                if (fb_installed) {
                    ShareUtil.loadValentineCard();
                    fbPrepared = true;
                }

                long currClickTime = System.currentTimeMillis();
                // Example: clicks at 10000 ms and 10500 ms differ by 500, not more than 800, so
                // only the first sends; a third click at 10900 ms is 900 after the last accepted
                // one and sends.
                if(currClickTime - lastClickTime > clickIntervalMs) {
                    lastClickTime = currClickTime;
                    if (fbPrepared) {
                        // message is final, so the delayed runnable shares the text read at click
                        // time, not later edits.
                        ThreadUtil.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ShareHelper.getInstance().shareValentine(null, 2, message);
                                EventLogger.getInstance().logEvent("clk_share_btn_h5_pg");
                            }
                        }, 2000);
                    } else {
                        ShareHelper.getInstance().shareValentine(null, 2, message);
                        EventLogger.getInstance().logEvent("clk_share_btn_h5_pg");
                    }
                }
            }
            break;
            case R.id.img_btn_close:// 点击关闭
                // Logs the same event name as a share click, then reports the close and runs the
                // overridden finish.
                EventLogger.getInstance().logEvent("clk_quit_chg_cd_cover_pg");
                int share_pos = EventLogger.getSharePosition(ShareConfig.getBannerType());
                ShareHelper.getInstance().reportShareData(share_pos, 6355, 0, 2);   // 关闭按钮被点击
                finish();
                break;
            case R.id.img_open_camera:// 点击拍照
                ensureImagePicker();
                imagePicker.requestCamera();
                break;
            // The gallery button and the cover disc do the same thing; the chosen image comes back
            // through onResult.
            case R.id.img_open_gallery:// 点击选取一张图片
            case R.id.img_CD:
                ensureImagePicker();
                imagePicker.launchGallery();
                break;
            case R.id.img_arrow_left:// 点击赠言切换
                goPrevious();
                break;
            case R.id.img_arrow_right:// 点击赠言切换
                goNext();
                break;
        }
    }

    /**
     * Stops at page 0 instead of wrapping; setCurrentItem triggers onPageSelected, which updates
     * the arrows.
     */
    private void goPrevious() {
        int currentItem = blessPager.getCurrentItem();
        if (currentItem > 0) {
            blessPager.setCurrentItem(currentItem - 1);
        }
    }

    /**
     * Stops at the last page, index 3 for four texts.
     */
    private void goNext() {
        int currentItem = blessPager.getCurrentItem();
        if (currentItem < blessTexts.length - 1) {
            blessPager.setCurrentItem(currentItem + 1);
        }
    }

    /**
     * Creates the picker lazily; registering this activity as its listener routes the picked image
     * to onResult.
     */
    private void ensureImagePicker() {
        if (imagePicker == null) {
            imagePicker = new PhotoPicker(this);
            imagePicker.setResultListener(this);
        }
    }

    @Override
    public void onResult(boolean succeed, String imagePath) {
        // The cover is replaced only for a successful result with a non-empty path, but the spin
        // below restarts whether or not an image came back.
        if (succeed && !TextUtils.isEmpty(imagePath)) {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, null);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            cdImage.setImageDrawable(drawable);
        }
        // API level 11 and up, the same limit that startCdRotation checks itself.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            startCdRotation(cdImage);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startCdRotation(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        // One full turn takes 15000 ms. A linear interpolator and infinite RESTART repeats give a
        // constant spin. A spin already running is cancelled first.
        if (cdAnimation != null) {
            cdAnimation.cancel();
        }
        // Animates the view's "rotation" property from 0 to 360 degrees; over 15000 ms that is 24
        // degrees per second.
        cdAnimation = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
        cdAnimation.setDuration(1000 * 15);
        cdAnimation.setRepeatMode(ObjectAnimator.RESTART);
        cdAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        cdAnimation.setInterpolator(new LinearInterpolator());
        cdAnimation.start();
    }

    private void applyImmersiveMode() {
        // Only on API 19 and up, where the sticky immersive flag exists.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(8);
            // Hides the status and navigation bars and lays content out behind them; the sticky
            // flag lets a swipe show the bars briefly before they hide again.
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Shows each greeting as an editable EditText page and keeps those EditTexts after a page is
     * destroyed, so edits are not lost.
     */
    class BlessPagerAdapter extends PagerAdapter {

        /**
         * Maps page position to its EditText; entries are never removed, so a page the pager
         * creates again reuses the same view.
         */
        HashMap<Integer, EditText> pageViews = new HashMap<Integer, EditText>(5);

        @Override
        public int getCount() {
            return blessTexts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity is the match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The text comes from blessTexts, which holds any edit saved when this page was last
            // destroyed.
            String blessText = blessTexts[position];
            EditText textView = getPageEditText(position);
            textView.setText(blessText);
            container.addView(textView);
            return textView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Saves the page's current text into blessTexts before the view leaves the container,
            // so the next instantiateItem restores it.
            EditText textView = pageViews.get(position);
            if (textView != null) {
                String original = textView.getText().toString();
                blessTexts[position] = original;
            }

            container.removeView((View) object);
        }

        /**
         * Creates a themed EditText the first time a position is asked for and caches it; later
         * calls return the cached view.
         */
        EditText getPageEditText(int position) {
            EditText editText;
            if (pageViews.get(position) != null) {
                editText = pageViews.get(position);
            } else {
                editText = new EditText(LoveShareActivity.this);
                editText.setTextColor(getResources().getColor(getDefaultBlessColorRes(shareType)));
                editText.setBackgroundDrawable(null);
                editText.setPadding(0, 0, 0, 0);
                // Size 20 is in scaled pixels, the unit setTextSize(float) uses.
                editText.setTextSize(20);
                editText.setGravity(Gravity.CENTER);
                editText.getPaint().setFakeBoldText(true);
                pageViews.put(position, editText);
            }

            return editText;
        }

        /**
         * Reads the text of the current pager page, or "" if that page's view was never made.
         */
        public String getCurrentText() {
            int currentIndex = blessPager.getCurrentItem();
            EditText editText = pageViews.get(currentIndex);
            if (editText != null) {
                return editText.getText().toString();
            }
            return "";
        }
    }

    /**
     * Each theme has three texts of its own plus a fourth shared by all; unknown types get type
     * 1's texts.
     */
    private String[] getBlessTexts(int shareType) {
        String[] blessTextArray;
        switch (shareType) {
            case 1:
                blessTextArray = new String[]{
                        NativeUtil.getLanguageTextByKey("share_valentine_word11"),
                        NativeUtil.getLanguageTextByKey("share_valentine_word12"),
                        NativeUtil.getLanguageTextByKey("share_valentine_word13"),
                        NativeUtil.getLanguageTextByKey("shareh5_cm_words_5")
                };
                break;
            case 2:
                blessTextArray = new String[]{
                        NativeUtil.getLanguageTextByKey("share_valentine_word21"),
                        NativeUtil.getLanguageTextByKey("share_valentine_word22"),
                        NativeUtil.getLanguageTextByKey("share_valentine_word23"),
                        NativeUtil.getLanguageTextByKey("shareh5_cm_words_5")
                };
                break;
            case 3:
                blessTextArray = new String[]{
                        NativeUtil.getLanguageTextByKey("share_valentine_word31"),
                        NativeUtil.getLanguageTextByKey("share_valentine_word32"),
                        NativeUtil.getLanguageTextByKey("share_valentine_word33"),
                        NativeUtil.getLanguageTextByKey("shareh5_cm_words_5")
                };
                break;
            default:
                blessTextArray = new String[]{
                        NativeUtil.getLanguageTextByKey("share_valentine_word11"),
                        NativeUtil.getLanguageTextByKey("share_valentine_word12"),
                        NativeUtil.getLanguageTextByKey("share_valentine_word13"),
                        NativeUtil.getLanguageTextByKey("shareh5_cm_words_5")
                };
        }

        return blessTextArray;
    }

    /**
     * Builds the same texts as getBlessTexts, but in new array objects, so edits written into
     * blessTexts never reach them.
     */
    private String[] getDefaultBlessTexts(int shareType) {
        String[] blessTextArray;
        switch (shareType) {
            case 1:
                blessTextArray = new String[]{
                        NativeUtil.getLanguageTextByKey("share_valentine_word11"),
                        NativeUtil.getLanguageTextByKey("share_valentine_word12"),
                        NativeUtil.getLanguageTextByKey("share_valentine_word13"),
                        NativeUtil.getLanguageTextByKey("shareh5_cm_words_5")
                };
                break;
            case 2:
                blessTextArray = new String[]{
                        NativeUtil.getLanguageTextByKey("share_valentine_word21"),
                        NativeUtil.getLanguageTextByKey("share_valentine_word22"),
                        NativeUtil.getLanguageTextByKey("share_valentine_word23"),
                        NativeUtil.getLanguageTextByKey("shareh5_cm_words_5")
                };
                break;
            case 3:
                blessTextArray = new String[]{
                        NativeUtil.getLanguageTextByKey("share_valentine_word31"),
                        NativeUtil.getLanguageTextByKey("share_valentine_word32"),
                        NativeUtil.getLanguageTextByKey("share_valentine_word33"),
                        NativeUtil.getLanguageTextByKey("shareh5_cm_words_5")
                };
                break;
            default:
                blessTextArray = new String[]{
                        NativeUtil.getLanguageTextByKey("share_valentine_word11"),
                        NativeUtil.getLanguageTextByKey("share_valentine_word12"),
                        NativeUtil.getLanguageTextByKey("share_valentine_word13"),
                        NativeUtil.getLanguageTextByKey("shareh5_cm_words_5")
                };
        }

        return blessTextArray;
    }

    /**
     * This and the following lookups map types 1 to 3 to matching resources and return the type 1
     * resource for any other value.
     */
    private int getTextColorRes(int shareType) {
        switch (shareType) {
            case 1:
                return R.color.lov_type_1;
            case 2:
                return R.color.lov_type_2;
            case 3:
                return R.color.lov_type_3;
        }
        return R.color.lov_type_1;
    }

    /**
     * Colour for the greeting page text, separate from the label colour that getTextColorRes
     * gives.
     */
    private int getDefaultBlessColorRes(int shareType) {
        switch (shareType) {
            case 1:
                return R.color.lov_defaultBlesses_type_1;
            case 2:
                return R.color.lov_defaultBlesses_type_2;
            case 3:
                return R.color.lov_defaultBlesses_type_3;
        }
        return R.color.lov_defaultBlesses_type_1;
    }

    /**
     * Background drawable for the whole page's root view.
     */
    private int getBackgroundRes(int shareType) {
        switch (shareType) {
            case 1:
                return R.drawable.love_bg_1;
            case 2:
                return R.drawable.love_bg_2;
            case 3:
                return R.drawable.love_bg_3;
        }
        return R.drawable.love_bg_1;
    }

    /**
     * Starting cover bitmap, shown until a saved file or a picked image replaces it.
     */
    private int getCdBackgroundRes(int shareType) {
        switch (shareType) {
            case 1:
                return R.drawable.lov_cd_bg_1;
            case 2:
                return R.drawable.lov_cd_bg_2;
            case 3:
                return R.drawable.lov_cd_bg_3;
        }
        return R.drawable.lov_cd_bg_1;
    }

    /**
     * Shadow drawn behind the disc.
     */
    private int getCdShadowRes(int shareType) {
        switch (shareType) {
            case 1:
                return R.drawable.love_share_cd_shadow_1;
            case 2:
                return R.drawable.love_share_cd_shadow_2;
            case 3:
                return R.drawable.love_share_cd_shadow_3;
        }
        return R.drawable.love_share_cd_shadow_1;
    }

    /**
     * Divider drawable for the dash line view.
     */
    private int getDashLineRes(int shareType) {
        switch (shareType) {
            case 1:
                return R.drawable.lov_line_interval_1;
            case 2:
                return R.drawable.lov_line_interval_2;
            case 3:
                return R.drawable.lov_line_interval_3;
        }
        return R.drawable.lov_line_interval_1;
    }


    /**
     * Left arrow drawable; onPageSelected hides this arrow on the first page.
     */
    private int getArrowLeftRes(int shareType) {
        switch (shareType) {
            case 1:
                return R.drawable.love_arrow_left_1;
            case 2:
                return R.drawable.love_arrow_left_2;
            case 3:
                return R.drawable.love_arrow_left_3;
        }
        return R.drawable.love_arrow_left_1;
    }

    /**
     * Right arrow drawable; onPageSelected hides this arrow on the last page.
     */
    private int getArrowRightRes(int shareType) {
        switch (shareType) {
            case 1:
                return R.drawable.love_arrow_right_1;
            case 2:
                return R.drawable.love_arrow_right_2;
            case 3:
                return R.drawable.love_arrow_right_3;
        }
        return R.drawable.love_arrow_right_1;
    }
}
