/*
 * Starts each share screen and share flow the way native code does, through NativeUtil. It checks
 * the texts shown, the apps the share goes to, the calls made back to native and the requests that
 * reach a local ShareServer. setUp points the JVM's http proxy properties at the server's loopback
 * port so the app's plain-http requests land there, resets two static ShareConfig fields and
 * builds the game activity that started screens and dialogs hang off; tearDown undoes the proxy
 * and closes the server. Most work ends on other threads or later on the main looper, so the
 * helpers poll preferences, server requests and started activities for about five seconds before
 * failing.
 */
package com.ixvotec.share;

import android.animation.AnimationHandler;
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

import com.facebook.AccessToken;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import shareserver.ShareServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
        // The JVM's default proxy selection reads these two properties, so plain-http requests for
        // any host go to the server on loopback.
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // ShareConfig fields are static and outlive a test, so both are put back to 0 before each
        // one.
        ShareConfig.gameType = 0;
        ShareConfig.gameMode = 0;
        // setup runs create, start and resume and makes the activity visible, so screens it starts
        // can be taken from its shadow.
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
        // The recorder returns these answers when the screen asks native code for the song name
        // and the score.
        NativeRecorder.answer("getSongName", "Moonlight");
        NativeRecorder.answer("getScore", "987");
        // The share URL is fetched first, as the result page does, so the screen can find it in
        // preferences.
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

        // Reporting RESULT_OK for the share intent and running the GL queue delivers the callback;
        // offlineShareReportsFailureToNative expects shareCallback(5, 0) from the same screen, so
        // the second argument separates success from failure.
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

    /** Each pause and resume keeps one set of the screens' endless animations; closing ends them. */
    @Test
    public void shareScreensKeepOneSetOfAnimations() {
        ShadowChoreographer.setPaused(true); // frames wait for the clock, which stays still here
        // Baseline of animations running before either screen exists, used for the final check.
        int idle = AnimationHandler.getAnimationCount();
        NativeUtil.launchShareActivity(1);
        ActivityController<ShareActivity> share = Robolectric.buildActivity(ShareActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        NativeUtil.launchLoveShareActivity(1);
        ActivityController<LoveShareActivity> love = Robolectric.buildActivity(LoveShareActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        // The count with both screens resumed; every later pause-resume cycle must leave it
        // unchanged, which a resume that starts new animations without ending the old ones would
        // break.
        int running = AnimationHandler.getAnimationCount();
        share.pause().resume().pause().resume();
        love.pause().resume().pause().resume();
        assertEquals(running, AnimationHandler.getAnimationCount());
        // Taking both screens fully down must bring the count back to the baseline.
        share.pause().stop().destroy();
        love.pause().stop().destroy();
        assertEquals(idle, AnimationHandler.getAnimationCount());
    }

    /** Before native picks a track, a share uploads none and its upload thread ends normally. */
    @Test
    public void shareWithoutATrackUploadsNone() throws Exception {
        ShareConfig.shareSource = null;
        ShareConfig.shareEnabled = true;
        ShareUtil.shareEventAndAudio(null, null);
        // Checks about every 25 ms for roughly five seconds and stops as soon as the flag drops,
        // so the assertion fails only when it stayed set the whole time.
        for (int i = 0; i < 200 && ShareConfig.shareEnabled; i++) {
            Thread.sleep(25);
        }
        assertFalse(ShareConfig.shareEnabled);
    }

    @Test
    public void offlineShareReportsFailureToNative() {
        NativeUtil.launchShareActivity(0);
        ShareActivity screen = open(game, ShareActivity.class);
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the click is expected to end in shareCallback(5, 0),
        // delivered through the GL queue.
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.findViewById(R.id.btn_share).performClick();
        Cocos2dxHelper.runGLQueue();
        assertTrue(NativeRecorder.calls().contains("shareCallback(5, 0)"));
    }

    @Test
    public void loveScreenSharesTheServersUrlToFacebook() throws Exception {
        // Facebook's package is installed so the love screen can target it, as the package
        // assertion below checks.
        install("com.facebook.katana");
        NativeUtil.launchLoveShareActivity(1);
        LoveShareActivity screen = open(game, LoveShareActivity.class);
        assertEquals("shareh5_cm_dear_valentine:", text(screen, R.id.txt_dear));
        assertEquals("share_valentine_tit", text(screen, R.id.txt_song_name));
        assertEquals("shareh5_cm_button_valentine", text(screen, R.id.btn_share));

        ((EditText) screen.findViewById(R.id.edt_send_bless_to)).setText("Ann");
        screen.findViewById(R.id.btn_share).performClick();
        // Both preference values must be filled before the started share is looked for.
        awaitPref("key_share_h5_url");
        awaitPref("key_valentine_card_url");
        // Advances the main looper's clock two seconds so work posted with a delay runs before the
        // started share is collected.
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
        // The card image URL is read back from preferences so that the shared text can be checked
        // for its encoded form.
        String image = awaitPref("key_christmas_card_url");
        pick(R.id.img_share_bottom_facebook);
        // The image URL appears percent-encoded by Uri.encode inside the shared text.
        assertTrue(sharedText(started(game)).contains(Uri.encode(image)));
        // The name typed into the blessing field must reach the server as a JSON body.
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
        // This share is started from the mix screen, not from the game activity, so the screen's
        // shadow is the one drained.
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
        // The gallery answers with a content URI; the screen then starts a crop whose EXTRA_OUTPUT
        // names the file to fill.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = started(screen);
        // Writes the 10 by 10 JPEG that a crop app would leave at the output URI.
        writeJpeg((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());

        assertTrue(screen.getFileStreamPath("share_CD_bg.jpg").exists());
        BitmapDrawable cover = (BitmapDrawable) ((ImageView) screen.findViewById(R.id.img_CD)).getDrawable();
        // The 10-pixel crop ends up as a 400-pixel-wide cover, so the screen scales the image
        // rather than showing it as returned.
        assertEquals(400, cover.getBitmap().getWidth());
        // The cover's upload URL must also land in preferences.
        awaitPref("key_share_cd_file_url");
    }

    @Test
    public void selectImageGivesNativeThePickedFileOrTheCancel() throws Exception {
        NativeUtil.selectImage();
        // The first round picks and crops; the second, below, cancels the picker, so native must
        // hear one result of each kind.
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
        // Strips the call down to its path argument: for notifySelectImageResult(true, /x/y.jpg)
        // the regex leaves /x/y.jpg, which must name an existing file.
        String picked = results.get(0).replaceAll("notifySelectImageResult\\(true, (.*)\\)", "$1");
        assertTrue(new File(picked).isFile());
        assertEquals("notifySelectImageResult(false, null)", results.get(1));
    }

    @Test
    public void feedbackMailCarriesTheDeviceFacts() {
        NativeUtil.showFeedback(false);
        // The negative button leads to the mail, whose intent is then collected together with the
        // request code it was started with.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowActivity.IntentForResult mail = lastStarted(game);
        assertEquals(2000, mail.requestCode);
        String body = mail.intent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.contains("\nModel:" + NativeUtil.getModel()));
        assertTrue(body.contains("\nA_ID:" + NativeUtil.getAndroidId()));
        assertEquals("feedback@mail.example", mail.intent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    /** The track native picked (ShareMusicTrack) goes up with the share. */
    @Test
    public void socialShareSharesTheServersUrlAndUploadsTheTrack() throws Exception {
        // The track is picked and the share URL fetched before socialShare, so the later upload
        // has a track and the share has a URL.
        NativeUtil.ShareMusicTrack("songs/moon.mp3", 7, 1);
        NativeUtil.resultPageClickShare(0, 0);
        awaitPref("key_share_h5_url");
        NativeUtil.socialShare("987", "Moonlight", "", 5);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the dialog comes a second later
        pick(R.id.img_share_bottom_system);
        assertServersUrl(sharedText(started(game)));
        // All three parts must show up in one recorded request, tying the upload to music_id 7 and
        // the picked track path.
        awaitRequest("/audio?", "music_id=7", " songs/moon.mp3");
    }

    @Test
    public void resultPageClickStartsANewShare() {
        String before = ShareConfig.getUuid();
        NativeUtil.resultPageClickShare();
        // Each click must replace the share UUID, and Facebook's AppEventsLogger must log the
        // button click.
        assertNotEquals(before, ShareConfig.getUuid());
        assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").stream()
                .anyMatch(l -> l.msg.startsWith("PT2_clk_share_btn_result_pg ")));
    }

    @Test
    public void resultPageLoadsTheEventBanner() throws Exception {
        NativeUtil.resultPageClickShare(1, 1);
        // The first argument picks the banner: 1 gives event_banner.png here, 2 gives banner.png
        // and 4 the Christmas banner in key_copy_url in the tests below.
        assertTrue(awaitPref("key_screenshot_url").endsWith("/event_banner.png"));
    }

    @Test
    public void resultPageLoadsTheScoreBanner() throws Exception {
        NativeUtil.resultPageClickShare(2, 1);
        assertTrue(awaitPref("key_screenshot_url").endsWith("/banner.png"));
    }

    @Test
    public void resultPageLoadsTheChristmasBanner() throws Exception {
        NativeUtil.resultPageClickShare(4, 1);
        assertTrue(awaitPref("key_copy_url").endsWith("/event_banner_christmas_2016.png"));
    }

    /** The song event banner of the collection wall's share button goes up with the collection share. */
    @Test
    public void collectionShareCarriesItsSongEventBanner() throws Exception {
        NativeUtil.collectionWallClickShareBtn(5, "Moonlight", "Great song", "desc");
        String banner = awaitPref("key_screenshot_url");
        assertTrue(banner.endsWith("/event_banner_collection_system.png"));
        awaitPref("key_share_h5_url");
        NativeUtil.collectionWallShare();
        pick(R.id.img_share_bottom_system);
        assertServersUrl(sharedText(started(game)));
        // The banner's slashes are matched as backslash-slash because the request body carries the
        // URL in JSON with escaped slashes.
        awaitRequest("eventName=collection_system", banner.replace("/", "\\/"));
    }

    @Test
    public void energyShareGoesToTheChosenApp() {
        install("com.twitter.android");
        // The share goes straight to the installed Twitter package, with no dialog to pick from.
        NativeUtil.energyShare(4);
        Intent share = started(game);
        assertEquals("com.twitter.android", share.getPackage());
        assertEquals("share_how_fast", sharedText(share));
    }

    @Test
    public void springShareGoesToFacebookOrTheShareSheet() {
        NativeUtil.launchSpringShareActivity(1);
        Intent facebook = started(game);
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals("share_how_fast http://share.example/transfer.html", sharedText(facebook));
        // Argument 6 ends in the system chooser rather than a package-bound intent; sharedText
        // unwraps it to the same text.
        NativeUtil.launchSpringShareActivity(6);
        Intent sheet = started(game);
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        assertEquals("share_how_fast http://share.example/transfer.html", sharedText(sheet));
    }

    @Test
    public void preSalesShareSharesTheServersUrl() throws Exception {
        NativeUtil.preSalesShare();
        awaitPref("key_share_h5_url");
        assertServersUrl(sharedText(started(game)));
    }

    @Test
    public void rankingShareCarriesTheTopChartsBanner() throws Exception {
        // A current Facebook token for fb-1, valid for an hour and granting user_friends, so the
        // ranking list below can hold the signed-in user as fb-1.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-tok", "fb-1",
                new Date(System.currentTimeMillis() + 3600_000), Collections.singletonList("user_friends")));
        NativeUtil.reqMeInfo(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Two entries, the second being the signed-in user; the banner URL is then awaited in
        // preferences.
        NativeUtil.openRanking(6, "[{\"user_id\":\"fb-2\",\"user_name\":\"Bo\"},{\"user_id\":\"fb-1\",\"user_name\":\"Me\"}]");
        String banner = awaitPref("key_top_charts_url");
        assertTrue(banner.endsWith("/rank_banner.png"));
        NativeUtil.rankingShare(6, "");
        pick(R.id.img_share_bottom_facebook);
        assertTrue(sharedText(started(game)).contains(Uri.encode(banner)));
    }

    @Test
    public void subscriptionShareCarriesTheVipBanner() throws Exception {
        NativeUtil.subscriptionClickShare(12);
        String banner = awaitPref("key_vip_banner_url");
        assertTrue(banner.endsWith("/vip_banner.png"));
        NativeUtil.subscriptionShare(12, "");
        pick(R.id.img_share_bottom_facebook);
        assertTrue(sharedText(started(game)).contains(Uri.encode(banner)));
    }

    @Test
    public void halloweenShareCarriesTheHalloweenBanner() throws Exception {
        install("com.facebook.katana");
        NativeUtil.clickHalloweenShare(900, 3);
        String banner = awaitPref("key_halloween_banner_url");
        assertTrue(banner.endsWith("/event_banner_halloween_2016.png"));
        NativeUtil.halloweenShare(13, "", "Boo");
        Intent share = started(game);
        assertEquals("com.facebook.katana", share.getPackage());
        // The shared text starts with the given message, here Boo followed by a space, and carries
        // the encoded banner URL.
        assertTrue(sharedText(share).startsWith("Boo ") && sharedText(share).contains(Uri.encode(banner)));
    }

    @Test
    public void pictureShareAttachesThePicture() throws Exception {
        File picture = new File(game.getFilesDir(), "shot.png");
        writeJpeg(Uri.fromFile(picture));
        NativeUtil.pictureShare(3, picture.getPath(), "Look");
        pick(R.id.img_share_bottom_system);
        // The system target yields a chooser, so the text and the picture are read from the
        // wrapped intent.
        Intent inner = started(game).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Look http://share.example/transfer.html", inner.getStringExtra(Intent.EXTRA_TEXT));
        // The file is shared as a FileProvider content URI under the files root, not as a file
        // path.
        assertEquals("content://com.ixvotec.tiles2.fileprovider/files/shot.png",
                String.valueOf(inner.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    /** What the result page does before a share: fetch the share URLs. */
    private static String fetchShareUrl() throws InterruptedException {
        // Returns once key_share_h5_url is non-empty, failing after about five seconds.
        ShareConfig.resetUuid();
        ShareUtil.fetchShareUrls("", null);
        return awaitPref("key_share_h5_url");
    }

    /** The text carries a share URL that the server stand-in gave for one of its requests. */
    private void assertServersUrl(String text) {
        Matcher url = Pattern.compile("http://share\\.example/s/([0-9a-f-]+)").matcher(text);
        assertTrue(text, url.find() && server.requests().toString().contains("/shares/" + url.group(1)));
    }

    /** Waits for a request to the server stand-in that holds every part. */
    private void awaitRequest(String... parts) throws InterruptedException {
        // About five seconds of polling, 25 ms apart; the error lists every request seen so a
        // mismatch is easy to read.
        for (int i = 0; i < 200; i++) {
            for (String request : server.requests()) {
                if (Arrays.stream(parts).allMatch(request::contains)) {
                    return;
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no request with " + Arrays.toString(parts) + " in " + server.requests());
    }

    private static String awaitPref(String key) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            String value = PrefsUtil.getStringOrDefault(key, "");
            // An empty value counts as not yet written, since the lookup defaults to it.
            if (!value.isEmpty()) {
                return value;
            }
            Thread.sleep(25);
        }
        throw new AssertionError(key + " was never filled");
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // getNextStartedActivity removes each intent it returns, so intents for other classes
        // passed on the way are dropped, and running out fails the assertNotNull.
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
            assertNotNull(type.getName() + " was not started", next);
        } while (!type.getName().equals(next.getComponent().getClassName()));
        // The match is built and set up as a real activity from the intent that started it.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * The activity started last (Robolectric hands them out newest first): the share, a picker, a mail.
     * Waits a little for one that a share server answer starts off the main thread.
     */
    private static ShadowActivity.IntentForResult lastStarted(Activity from) {
        ShadowActivity.IntentForResult last = null;
        for (int i = 0; i < 200 && last == null; i++) {
            // The first pass does not wait; after that each pass parks 25 ms, about five seconds
            // over 200 passes.
            LockSupport.parkNanos(i == 0 ? 0 : 25_000_000L);
            // Idling runs main-thread posts, such as a share start scheduled from a thread
            // handling a server answer.
            shadowOf(Looper.getMainLooper()).idle();
            last = shadowOf(from).getNextStartedActivityForResult();
        }
        assertNotNull("nothing was started", last);
        return last;
    }

    private static Intent started(Activity from) {
        return lastStarted(from).intent;
    }

    private static void pick(int target) {
        // Idling first lets a dialog posted to the main looper appear before the latest one is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(target).performClick();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Code that checks whether an app is installed now finds this package.
        shadowOf(game.getPackageManager()).installPackage(info);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String sharedText(Intent intent) {
        // A chooser wraps the real share intent in EXTRA_INTENT; a direct share carries the text
        // itself.
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return (inner != null ? inner : intent).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static void writeJpeg(Uri out) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // The URI's path is used as a local file, so this suits only file-style URIs such as a
        // crop's EXTRA_OUTPUT or Uri.fromFile.
        try (FileOutputStream os = new FileOutputStream(new File(out.getPath()))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
    }
}
