/*
 * Holds one immutable user id, which getId and getFbid both return unchanged.
 */
package com.ixvotec.rank;

/** The player's social account: the Facebook user id. */
public class Account {
    public final String userId;

    public Account(String userId) {
        this.userId = userId;
    }

    public String getId() {
        return userId;
    }

    public String getFbid() {
        return userId;
    }
}
