/*
 * Plain mutable fields filled by RankManager.parseRanks; absent JSON values leave "" or 0.
 */
package com.ixvotec.rank;

/** One row of a ranking, in the order the ranking lists them (best first). */
public class RankEntry {
    public String userId;
    public String userName;
    public int stars;
    public int crowns;
    public int score;
    public int level;
}
