/*
 * Plain holder that pairs a song id with its score.
 */
package com.ixvotec.util.score;

/**
 * A song's best score.
 */
public class SongScore {
    public int songId;
    public int score;
}
