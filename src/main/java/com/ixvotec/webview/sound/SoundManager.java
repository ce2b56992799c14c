/*
 * Holds one shared SoundPool for page sounds, keyed by "category/name". loadSounds starts the
 * asset loads and counts how many are still pending. The pool's load-complete callback marks the
 * successful ones and tells the listener when the count returns to zero. isLoaded and play look up
 * pool sample ids through the same key map.
 */
package com.ixvotec.webview.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The sounds a web page plays, from the app's assets under sound/<category>/<name>.
 */
public class SoundManager {

    private static SoundManager instance;

    /**
     * At most 8 streams play at once, on the music stream.
     */
    private SoundPool pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
    /**
     * Holds "category/name" mapped to pool sample id for every load started, successful or not, so
     * a key is never loaded twice.
     */
    private Map<String, Integer> soundIds = new HashMap<String, Integer>();
    /**
     * Sample ids whose load finished with status 0.
     */
    private Set<Integer> loaded = new HashSet<Integer>();
    /**
     * The number of loads started but not yet completed, counted across all calls.
     */
    private int pending;

    public interface SoundLoadListener {
        void onLoaded(int result);
    }

    public static synchronized SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    public static String getSoundKey(String category, String name) {
        return category + "/" + name;
    }

    /**
     * The listener hears the number of sounds loaded so far once all asked for have finished
     * (at once when none needs loading). Sounds missing from the assets are skipped.
     */
    public void loadSounds(Context context, String[] keys, final SoundLoadListener listener) {
        // Replaced on every call, so loads still pending from an earlier call report to this
        // call's listener.
        pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // status 0 means the sample decoded successfully. Other statuses still count down
                // pending but leave the id out of loaded.
                if (status == 0) {
                    loaded.add(sampleId);
                }
                // For keys {"ui/a","ui/b"}, pending goes 2→1→0, and only the second completion
                // calls the listener.
                if (--pending == 0) {
                    listener.onLoaded(loaded.size());
                }
            }
        });
        if (keys != null) {
            for (String key : keys) {
                // Skips keys that were already requested, including ones whose earlier load
                // failed.
                if (soundIds.containsKey(key)) {
                    continue;
                }
                try {
                    // Keys are paths relative to "sound/" in the assets. openFd throws IOException
                    // for a missing asset, which skips that key without counting it as pending.
                    soundIds.put(key, pool.load(context.getAssets().openFd("sound/" + key), 1));
                    pending++;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reports at once only when nothing at all is pending; if earlier loads are still running,
        // the listener waits for them too.
        if (pending == 0) {
            // Passes the total number of sounds loaded so far, not just those from this call.
            listener.onLoaded(loaded.size());
        }
    }

    public boolean isLoaded(String sound, String category) {
        // The arguments are given in the order (sound, category), but the key is built as category
        // + "/" + sound, for example "ui/click".
        Integer id = soundIds.get(getSoundKey(category, sound));
        return id != null && loaded.contains(id);
    }

    /**
     * loopCount as SoundPool takes it: 0 plays once, -1 loops for ever.
     */
    public boolean play(String sound, String category, float volume, int loopCount) {
        // Uses the same volume for left and right, priority 1 and normal rate. SoundPool returns
        // stream id 0 when it cannot play.
        return pool.play(soundIds.get(getSoundKey(category, sound)), volume, volume, 1, loopCount, 1f) != 0;
    }
}
