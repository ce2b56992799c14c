/*
 * Opened through start with the mix name and id as extras. onCreate sets the static isShowing
 * flag, shows the name, takes the share button text from native and asks ShareUtil to load the
 * banner. The share button hands the name and id to ShareHelper.shareSongMix along with this
 * activity. Results that come back to this activity are forwarded to ShareHelper. Closing notifies
 * native, reports a share event for page 18 and finishes. onDestroy resets the flag and calls
 * ShareHelper.clearActivityResults.
 */
package com.ixvotec.tile2.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvotec.share.EventLogger;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.ShareUtil;

/**
 * Share screen for a song mix (page 18): shows the mix name, uploads its banner on opening, and
 * shares it through the share dialog. Close tells native the share view closed.
 */
public class SongMixShareActivity extends Activity implements View.OnClickListener {
    private static final String EXTRA_SONG_NAME = "song_name";
    private static final String EXTRA_CM_ID = "cm_id";
    private static final int PAGE_SONG_MIX = 18;

    /** True from creation until the screen is destroyed; ShareHelper.reportShareData reads it. */
    public static boolean isShowing = false;

    private String songName;
    private String cmId;

    public static void start(Activity activity, String songName, String cmId) {
        Intent intent = new Intent(activity, SongMixShareActivity.class);
        intent.putExtra(EXTRA_SONG_NAME, songName);
        intent.putExtra(EXTRA_CM_ID, cmId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated and reset only in onDestroy, so it stays true while
        // the screen sits in the background.
        isShowing = true;
        setContentView(R.layout.activity_song_mix);
        songName = getIntent().getStringExtra(EXTRA_SONG_NAME);
        cmId = getIntent().getStringExtra(EXTRA_CM_ID);
        ((TextView) findViewById(R.id.txt_song_name)).setText(songName);
        TextView shareButton = (TextView) findViewById(R.id.btn_share);
        shareButton.setText(NativeUtil.getLanguageTextByKey("share_title"));
        shareButton.setOnClickListener(this);
        findViewById(R.id.img_btn_close).setOnClickListener(this);

        ShareUtil.loadSongMixBanner(songName, NativeUtil.getLanguageTextByKey("favorites_diy_share_txt2"));
    }

    @Override
    public void onClick(View v) {
        // Only the share button and the close image have this listener, so the else branch is the
        // close path.
        if (v.getId() == R.id.btn_share) {
            ShareHelper.getInstance().shareSongMix(this, songName, cmId, null, 5);
        } else {
            NativeUtil.onShareH5ViewClosed();
            ShareHelper.getInstance().reportShareData(EventLogger.getSharePosition(PAGE_SONG_MIX), 6355, 0, 2);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from a share started with this activity come back here and go on to ShareHelper.
        ShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShowing = false;
        ShareHelper.getInstance().clearActivityResults();
    }
}
