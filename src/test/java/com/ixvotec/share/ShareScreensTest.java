package com.ixvotec.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvotec.testing.NativeRecorder;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.ChristmasShareActivity;
import com.ixvotec.tile2.ui.LoveShareActivity;
import com.ixvotec.tile2.ui.ShareActivity;
import com.ixvotec.tile2.ui.SongMixShareActivity;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PrefsUtil;
import com.ixvotec.util.ShareUtil;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import shareserver.ShareServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share screens and share calls as native code starts them, with the share server's stand-in
 * on loopback (reached through the JVM's http proxy settings).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareScreensTest {
    private ShareServer server;
    private AppActivity game;

    @Before
    public void setUp() throws Exception {
        NativeRecorder.clear();
        server = new ShareServer();
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        ShareConfig.gameType = 0;
        ShareConfig.gameMode = 0;
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.close();
    }

    @Test
    public void shareScreenSharesTheServersUrl() throws Exception {
        NativeRecorder.answer("getSongName", "Moonlight");
        NativeRecorder.answer("getScore", "987");
        fetchShareUrl();
        NativeUtil.launchShareActivity(0);
        ShareActivity screen = open(game, ShareActivity.class);
        assertEquals("Moonlight", text(screen, R.id.txt_song_name));
        assertEquals("987", text(screen, R.id.txt_game_score));
        assertEquals("share_title", text(screen, R.id.btn_share));

        screen.findViewById(R.id.btn_share).performClick();
        pick(R.id.img_share_bottom_system);
        Intent share = started(game);
        assertServersUrl(sharedText(share));

        shadowOf(game).receiveResult(share, Activity.RESULT_OK, null);
        Cocos2dxHelper.runGLQueue();
        assertTrue(NativeRecorder.calls().contains("shareCallback(5, 1)"));
    }

    @Test
    public void closeTellsNative() {
        NativeUtil.launchShareActivity(0);
        open(game, ShareActivity.class).findViewById(R.id.img_btn_close).performClick();
        assertTrue(NativeRecorder.calls().contains("onShareH5ViewClosed()"));
    }

    @Test
    public void offlineShareReportsFailureToNative() {
        NativeUtil.launchShareActivity(0);
        ShareActivity screen = open(game, ShareActivity.class);
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.findViewById(R.id.btn_share).performClick();
        Cocos2dxHelper.runGLQueue();
        assertTrue(NativeRecorder.calls().contains("shareCallback(5, 0)"));
    }

    @Test
    public void loveScreenSharesTheServersUrlToFacebook() throws Exception {
        install("com.facebook.katana");
        NativeUtil.launchLoveShareActivity(1);
        LoveShareActivity screen = open(game, LoveShareActivity.class);
        assertEquals("shareh5_cm_dear_valentine:", text(screen, R.id.txt_dear));
        assertEquals("share_valentine_tit", text(screen, R.id.txt_song_name));
        assertEquals("shareh5_cm_button_valentine", text(screen, R.id.btn_share));

        ((EditText) screen.findViewById(R.id.edt_send_bless_to)).setText("Ann");
        screen.findViewById(R.id.btn_share).performClick();
        awaitPref("key_share_h5_url");
        awaitPref("key_valentine_card_url");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Intent share = started(game);
        assertEquals("com.facebook.katana", share.getPackage());
        assertServersUrl(sharedText(share));
    }

    @Test
    public void christmasCardCarriesTheServersImage() throws Exception {
        NativeUtil.launchChristmasShareActivity();
        ChristmasShareActivity screen = open(game, ChristmasShareActivity.class);
        assertEquals("easter_collect_share", text(screen, R.id.img_words));
        assertEquals("shareh5_cm_button_valentine", text(screen, R.id.btn_share));

        ((EditText) screen.findViewById(R.id.edt_send_bless_to)).setText("Ann");
        screen.findViewById(R.id.btn_share).performClick();
        String image = awaitPref("key_christmas_card_url");
        pick(R.id.img_share_bottom_facebook);
        assertTrue(sharedText(started(game)).contains(Uri.encode(image)));
        assertTrue(server.requests().toString().contains("{\"name\":\"Ann\"}"));
    }

    @Test
    public void songMixScreenSharesTheServersUrl() throws Exception {
        install("com.twitter.android");
        fetchShareUrl();
        NativeUtil.launchSongMixShareActivity("My Mix", "cm7");
        SongMixShareActivity screen = open(game, SongMixShareActivity.class);
        assertEquals("My Mix", text(screen, R.id.txt_song_name));
        assertEquals("share_title", text(screen, R.id.btn_share));

        screen.findViewById(R.id.btn_share).performClick();
        pick(R.id.img_share_bottom_twitter);
        Intent share = started(screen);
        assertEquals("com.twitter.android", share.getPackage());
        assertServersUrl(sharedText(share));
    }

    @Test
    public void pickedPhotoBecomesTheCdCover() throws Exception {
        NativeUtil.launchShareActivity(0);
        ShareActivity screen = open(game, ShareActivity.class);
        screen.findViewById(R.id.img_open_gallery).performClick();
        Intent gallery = started(screen);
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = started(screen);
        writeJpeg((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());

        assertTrue(screen.getFileStreamPath("share_CD_bg.jpg").exists());
        BitmapDrawable cover = (BitmapDrawable) ((ImageView) screen.findViewById(R.id.img_CD)).getDrawable();
        assertEquals(400, cover.getBitmap().getWidth());
        awaitPref("key_share_cd_file_url");
    }

    @Test
    public void selectImageGivesNativeThePickedFileOrTheCancel() throws Exception {
        NativeUtil.selectImage();
        shadowOf(game).receiveResult(started(game), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = started(game);
        writeJpeg((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(game).receiveResult(crop, Activity.RESULT_OK, new Intent());
        NativeUtil.selectImage();
        shadowOf(game).receiveResult(started(game), Activity.RESULT_CANCELED, null);
        Cocos2dxHelper.runGLQueue();

        List<String> results = new ArrayList<>();
        for (String call : NativeRecorder.calls()) {
            if (call.startsWith("notifySelectImageResult(")) {
                results.add(call);
            }
        }
        assertEquals(2, results.size());
        String picked = results.get(0).replaceAll("notifySelectImageResult\\(true, (.*)\\)", "$1");
        assertTrue(new File(picked).isFile());
        assertEquals("notifySelectImageResult(false, null)", results.get(1));
    }

    @Test
    public void feedbackMailCarriesTheDeviceFacts() {
        NativeUtil.showFeedback(false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowActivity.IntentForResult mail = lastStarted(game);
        assertEquals(2000, mail.requestCode);
        String body = mail.intent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.contains("\nModel:" + NativeUtil.getModel()));
        assertTrue(body.contains("\nA_ID:" + NativeUtil.getAndroidId()));
        assertEquals("feedback@mail.example", mail.intent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void vipBannerIsSignedForTheMethodItSends() throws Exception {
        ShareUtil.loadVipBanner(3);
        assertTrue(awaitPref("key_vip_banner_url").endsWith("/vip_banner.png"));
    }

    /** What the result page does before a share: fetch the share URLs. */
    private static String fetchShareUrl() throws InterruptedException {
        ShareConfig.resetUuid();
        ShareUtil.fetchShareUrls("", null);
        return awaitPref("key_share_h5_url");
    }

    /** The text carries a share URL that the server stand-in gave for one of its requests. */
    private void assertServersUrl(String text) {
        Matcher url = Pattern.compile("http://share\\.example/s/([0-9a-f-]+)").matcher(text);
        assertTrue(text, url.find() && server.requests().toString().contains("/shares/" + url.group(1)));
    }

    private static String awaitPref(String key) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            String value = PrefsUtil.getStringOrDefault(key, "");
            if (!value.isEmpty()) {
                return value;
            }
            Thread.sleep(25);
        }
        throw new AssertionError(key + " was never filled");
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
            assertNotNull(type.getName() + " was not started", next);
        } while (!type.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The activity started last (Robolectric hands them out newest first): the share, a picker, a mail. */
    private static ShadowActivity.IntentForResult lastStarted(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult last = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing was started", last);
        return last;
    }

    private static Intent started(Activity from) {
        return lastStarted(from).intent;
    }

    private static void pick(int target) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(target).performClick();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(game.getPackageManager()).installPackage(info);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String sharedText(Intent intent) {
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return (inner != null ? inner : intent).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static void writeJpeg(Uri out) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        try (FileOutputStream os = new FileOutputStream(new File(out.getPath()))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
    }
}
