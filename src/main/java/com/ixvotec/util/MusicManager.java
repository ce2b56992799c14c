/*
 * Plays a single looping background track. load prepares a MediaPlayer, then play, resume and
 * pause drive it, and every call works on the one shared player field.
 */
package com.ixvotec.util;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.ixvotec.tile2.GameApp;

import java.io.File;
import java.io.IOException;

/**
 * Plays the chosen song on the share screens, looped. One song at a time: load replaces the
 * previous one.
 */
public class MusicManager {
    /**
     * Created when the class loads, and all callers share its player.
     */
    private static final MusicManager instance = new MusicManager();
    /**
     * Null when nothing is loaded or the last load failed; play and pause check for this.
     */
    private MediaPlayer player;

    public static MusicManager getInstance() {
        return instance;
    }

    /**
     * The path is a file, or else an asset. A path that cannot be opened leaves nothing to play.
     */
    public void load(String path) {
        // Releasing first means that even an empty or failing path stops the previous song.
        if (player != null) {
            player.release();
            player = null;
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        MediaPlayer mp = new MediaPlayer();
        try {
            // An existing file path wins. Otherwise the same string is looked up in the APK's
            // assets.
            if (new File(path).exists()) {
                mp.setDataSource(path);
            } else {
                AssetFileDescriptor fd = GameApp.appContext.getAssets().openFd(path);
                mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                // The player keeps its own hold on the descriptor once setDataSource returns, so
                // closing it here does not stop playback.
                fd.close();
            }
            mp.setLooping(true);
            // prepare is synchronous, so load returns with the song ready to start.
            mp.prepare();
            // Assigned only after prepare succeeds, so player never holds a half-prepared
            // instance.
            player = mp;
        } catch (IOException | RuntimeException e) {
            LogUtil.error("MusicManager", "cannot play " + path + ": " + e);
            mp.release();
        }
    }

    public void play() {
        // Skipping a player that is already playing keeps start from being called twice; it does
        // not rewind.
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public void resume() {
        play();
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }
}
