package com.ixvotec.rank;

/** The player's social account: the Facebook user id and name. */
public class Account {
    public final String userId;
    public final String name;

    public Account(String userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    public String getId() {
        return userId;
    }

    public String getFbid() {
        return userId;
    }
}
