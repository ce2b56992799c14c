package com.ixvotec.util.score;

/**
 * A song's best score.
 */
public class SongScore {
    public int songId;
    public int score;

    public SongScore(int songId, int score) {
        this.songId = songId;
        this.score = score;
    }
}
