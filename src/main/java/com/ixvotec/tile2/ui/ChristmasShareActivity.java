/*
 * Shows a full-screen greeting card where the user types a name, then captures the card view to a
 * PNG in app-private storage and passes its path to ShareHelper for sharing. onCreate stops early
 * when AppActivity has no live reference. Otherwise it builds the views, loads the background
 * bitmap from assets and fills in localized texts. A share click hides the buttons, snapshots
 * shareView, restores the buttons and, at most once per 800 ms, starts the share. Close reports
 * and finishes. The static state field reads 1 once texts are set and -1 after finish, and both
 * bitmaps are recycled in onDestroy.
 */
package com.ixvotec.tile2.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvotec.share.EventLogger;
import com.ixvotec.share.ShareConfig;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.FileUtil;
import com.ixvotec.util.LifecycleLogger;
import com.ixvotec.util.Logger;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.ShareUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ChristmasShareActivity extends Activity implements View.OnClickListener{
    private TextView wordsText;
    private ImageView closeButton;
    private TextView shareButton;
    private RelativeLayout cdLayout;
    private EditText blessInput;
    private View shareView;
    private Bitmap backgroundBitmap;
    private Bitmap captureBitmap;

    /**
     * Starts at 0, so the first share click always passes the debounce check in onClick.
     */
    private long lastClickTime = 0;
    /**
     * Debounce window of 800 ms between accepted share clicks, compared against lastClickTime.
     */
    private static int shareIntervalMs = 600 + 200;

    /**
     * Readable by other classes: -1 before the texts are set or after finish, and 1 once initTexts
     * has run.
     */
    public static int state = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("ChristmasShareActivity", "onCreate");
        // Finishing before setContentView leaves every view and bitmap field null; onDestroy copes
        // with this because it null-checks both bitmaps.
        if (AppActivity.getActivityRef() == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_christmas);
        initViews();
        initTexts();
        // Reports the screen being shown, using the same position code 16 that onClick uses for
        // its share reports.
        int position = EventLogger.getSharePosition(16);
        ShareHelper.getInstance().reportShareData(position,0,0,1);
    }

    void initViews() {
        wordsText = (TextView) findViewById(R.id.img_words);
        closeButton = (ImageView) findViewById(R.id.img_btn_close);
        shareButton = (TextView) findViewById(R.id.btn_share);
        cdLayout = (RelativeLayout) findViewById(R.id.img_CD);
        blessInput = (EditText) findViewById(R.id.edt_send_bless_to);
        shareView = findViewById(R.id.christmas_share);

        shareButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // loadBackground returns null if opening or decoding the asset throws an IOException.
        backgroundBitmap = loadBackground();
        shareView.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
    }

    void initTexts() {
        EventLogger.getInstance().logEvent("active_share_activity");

        wordsText.setText(NativeUtil.getLanguageTextByKey("easter_collect_share"));
        shareButton.setText(NativeUtil.getLanguageTextByKey("shareh5_cm_button_valentine"));
        blessInput.setHint(NativeUtil.getLanguageTextByKey("share_xmas_sb"));

        // Set last, so state becomes 1 only after the views and texts exist.
        state = 1;
    }

    public static void launch(Context context){
        Intent intent = new Intent(context,ChristmasShareActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume and pause, so the flags are set again whenever the screen
        // comes back.
        applyImmersiveMode();
        Logger.log("ChristmasShareActivity", "onResume");
        LifecycleLogger.log("ChristmasShareActivity onResume ",this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        applyImmersiveMode();
        LifecycleLogger.log("ChristmasShareActivity onPause",this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish(){
        Logger.log("ChristmasShareActivity","finish");
        // Reset before super.finish, so state also reads -1 after the early finish in onCreate.
        state = -1;
        super.finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that no child view consumes dismisses the keyboard opened for blessInput.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(blessInput.getWindowToken(), 0);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Each bitmap is recycled and then set to null, so a second pass skips it.
        if(null != backgroundBitmap && !backgroundBitmap.isRecycled()){
            backgroundBitmap.recycle();
            backgroundBitmap = null;
            System.gc();
        }

        if(null != captureBitmap && !captureBitmap.isRecycled()){
            captureBitmap.recycle();
            captureBitmap = null;
            System.gc();
        }
        super.onDestroy();
    }

    private Bitmap loadBackground(){
        InputStream is = null;
        Bitmap resultBmp = null;
        try {
            is = this.getAssets().open("res/UI/ActivityMap/bg_map.png");
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(is, false);
            // The rectangle runs from (0,0) to the decoder's width and height, so the whole image
            // is decoded; the decoder is released afterwards.
            resultBmp = decoder.decodeRegion(new Rect(0,0,decoder.getWidth(),decoder.getHeight()),new BitmapFactory.Options());
            decoder.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // The stream is closed on both the success path and the IOException path.
            FileUtil.closeQuietly(is);
        }
        return resultBmp;
    }

    /**
     * 截取分享视图并保存为PNG,失败时返回null
     */
    private String saveScreenshot() {
        boolean takeScreenshotSuccess = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
        // The name is screenCap plus a timestamp to the second, so two saves in the same second
        // use the same path and the later one overwrites the earlier.
        String filePath = getFilesDir().getAbsolutePath() + "/screenCap" + sdf.format(new Date()) + ".png";

        View decorView = this.shareView;
        // The cache is enabled and built so that getDrawingCache returns a bitmap of shareView as
        // it is currently laid out.
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        captureBitmap = decorView.getDrawingCache();
        if (captureBitmap != null) {
            try {
                FileOutputStream fos = new FileOutputStream(filePath);
                captureBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                takeScreenshotSuccess = true;
                Logger.log("ChristmasShareActivity","filePath:" + filePath + "output  done.");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.log("ChristmasShareActivity","bitmap  is NULL !");
        }

        // Returns null when the cache bitmap was null or writing threw; otherwise returns the file
        // path.
        return !takeScreenshotSuccess ? null : filePath;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id){
            case R.id.btn_share:
                ShareConfig.resetUuid();
                String desName = blessInput.getText().toString();

                // The card is loaded with the typed name, and the buttons stay hidden only while
                // saveScreenshot runs.
                ShareUtil.loadEasterdayCard(desName);
                hideButtons();
                String shareUrl = saveScreenshot();
                showButtons();

                int position = EventLogger.getSharePosition(16);
                // The extra report is sent only when a name was typed.
                if(!TextUtils.isEmpty(desName)){
                    ShareHelper.getInstance().reportShareData(position,9101,0,2);
                }

                long shareTime = System.currentTimeMillis();
                // Example: a click accepted at 1000 ms followed by one at 1500 ms gives 500, which
                // is not above 800, so the second is skipped and lastClickTime stays 1000. A click
                // at 1900 gives 900 and is accepted. The screenshot is saved even on skipped
                // clicks, and shareUrl may be null.
                if (shareTime - lastClickTime > shareIntervalMs) {
                    lastClickTime = shareTime;
                    ShareHelper.getInstance().shareXmasPuzzle(16, shareUrl);
                    EventLogger.getInstance().logEvent("clk_chr_cd_share_btn");
                }
                break;
            case R.id.img_btn_close:
                EventLogger.getInstance().logEvent("clk_quit_chg_cd_cover_pg");
                // Reports code 6355 before finishing, and finishing also resets state to -1.
                ShareHelper.getInstance().reportShareData(EventLogger.getSharePosition(16),6355,0,2);
                finish();
                break;

        }
    }

    private void hideButtons(){
        shareButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
    }

    private void showButtons(){
        shareButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * 沉浸式全屏
     */
    private void applyImmersiveMode() {
        // Runs only above API 18, the first level that has the sticky immersive flag.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final View decorView = getWindow().getDecorView();
            int uiOptions;
            // A first visibility value is applied here and then replaced by the full immersive
            // flag set below.
            uiOptions = 8;
            decorView.setSystemUiVisibility(uiOptions);
            uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
}
