/*
 * Wraps the Facebook SDK login and Graph API calls in a single shared instance, and keeps the
 * player account plus two ranking lists. Graph requests run asynchronously through graphRequest.
 * Each request method turns the resulting body, or null, into a NativeUtil callback with status 0
 * on success and 1 on failure. requestMeInfo sets the player and logout clears it. The JSON given
 * to parseFriendRanks and parseScoreRanks replaces the stored lists, and getNearbyRanks cuts a
 * window around one user out of such a list.
 */
package com.ixvotec.rank;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.ixvotec.util.NativeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The player's Facebook account and the friend and score rankings shown on share banners. Native
 * code reaches it through NativeInterfaceImpl under these names: loginIn = logIn, loginOut =
 * logout, isLogin = isLoggedIn, getToken = getShareToken, reqMeInfo = requestMeInfo, reqMeFriends =
 * requestMeFriends, reqInviteAbleFriends = requestInvitableFriends, getUserPictureById =
 * getUserPictureUrl and isFBUserHaveFriendsPermission = hasFriendsPermission.
 */
public class RankManager {
    public static final int PLATFORM_FACEBOOK = 1;
    private static final String GRAPH_URL = "https://graph.facebook.com/";
    /** How many rows above and below the player a banner shows. */
    private static final int NEARBY = 2;
    /**
     * Created lazily by the synchronized getInstance, so every caller shares one player and one
     * pair of lists.
     */
    private static RankManager sInstance;

    /**
     * Null until requestMeInfo parses an id, and reset to null by logout.
     */
    private Account mPlayer;
    private List<RankEntry> mRankList = new ArrayList<>();
    private List<RankEntry> mScoreList = new ArrayList<>();

    public static synchronized RankManager getInstance() {
        if (sInstance == null) {
            sInstance = new RankManager();
        }
        return sInstance;
    }

    /** Opens the Facebook login; AppActivity's login callback reports the outcome to native. */
    public void logIn(Activity activity, int type) {
        // Both read permissions are requested in one login. The call returns at once, and the
        // outcome is not seen here.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
    }

    public void logout(int type) {
        LoginManager.getInstance().logOut();
        // Clears the player, so getPlayer returns null until requestMeInfo succeeds again.
        mPlayer = null;
    }

    public boolean isLoggedIn(int type) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // An expired token counts as logged out even though the SDK still holds it.
        return token != null && !token.isExpired();
    }

    public String getShareToken(int type) {
        // Returns "" when logged out or expired; graphRequest uses that empty result to fail
        // without a network call.
        return isLoggedIn(type) ? AccessToken.getCurrentAccessToken().getToken() : "";
    }

    /** reqMeInfo: the player's id, name and picture, kept as the player. */
    public void requestMeInfo(final int platform) {
        graphRequest("me", new GraphCallback() {
            @Override
            public void onResult(String body) {
                // A body that is not JSON or has no "id" throws inside the try, which turns body
                // to null so it is reported as a failure. mPlayer then keeps its earlier value.
                if (body != null) {
                    try {
                        JSONObject me = new JSONObject(body);
                        mPlayer = new Account(me.getString("id"));
                    } catch (Exception e) {
                        body = null;
                    }
                }
                // The arguments are status, payload and a success flag: (0, body, true) on success
                // and (1, "", false) on failure.
                NativeUtil.reqMeInfoCallbackOnGLThread(body == null ? 1 : 0, body == null ? "" : body, body != null);
            }
        });
    }

    /** reqMeFriends: the player's friends who play the game; "" on failure. */
    public void requestMeFriends(final int platform) {
        graphRequest("me/friends", new GraphCallback() {
            @Override
            public void onResult(String body) {
                // Status 0 with the raw Graph body on success, or 1 with "" on failure; the body
                // is passed on unparsed.
                NativeUtil.reqMeFriendsCallbackOnGLThread(body == null ? 1 : 0, body == null ? "" : body);
            }
        });
    }

    /** reqInviteAbleFriends: friends who can be invited; "" on failure. */
    public void requestInvitableFriends(final int platform) {
        graphRequest("me/invitable_friends", new GraphCallback() {
            @Override
            public void onResult(String body) {
                NativeUtil.reqInvitableFriendsCallbackOnGLThread(body == null ? 1 : 0, body == null ? "" : body);
            }
        });
    }

    /** The picture URL of a Facebook user. */
    public String getUserPictureUrl(String userId) {
        // Plain string concatenation with no encoding; for id "42" the result is GRAPH_URL
        // followed by "42/picture?type=normal".
        return GRAPH_URL + userId + "/picture?type=normal";
    }

    /** Whether the player granted the friends permission. */
    public boolean hasFriendsPermission() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // Checks only the token's granted permissions and ignores expiry, unlike isLoggedIn.
        return token != null && token.getPermissions().contains("user_friends");
    }

    /** The player as "me" reported, or null. */
    public Account getPlayer() {
        return mPlayer;
    }

    /**
     * Returns the stored list itself, not a copy. The parse methods replace the reference, so a
     * list obtained earlier keeps its old rows.
     */
    public List<RankEntry> getRankList() {
        return mRankList;
    }

    public List<RankEntry> getScoreList() {
        return mScoreList;
    }

    /** Reads the friends ranking (a JSON array, best first) and keeps it as the rank list. */
    public List<RankEntry> parseFriendRanks(String json) {
        mRankList = parseRanks(json);
        return mRankList;
    }

    /** Reads a song's score ranking (a JSON array, best first) and keeps it as the score list. */
    public List<RankEntry> parseScoreRanks(String json) {
        mScoreList = parseRanks(json);
        return mScoreList;
    }

    /** The player's row with up to NEARBY rows on each side; empty when the player is not ranked. */
    public List<RankEntry> getNearbyRanks(String userId, List<RankEntry> ranks) {
        // A null list or user id, or no match, gives -1 and therefore an empty result.
        int index = indexOfFbid(userId, ranks);
        if (index < 0) {
            return new ArrayList<>();
        }
        // With ten rows and the player at index 1 the window is subList(0, 4), rows 0 to 3; at
        // index 8 it is subList(6, 10). The copy keeps the result apart from the source list.
        return new ArrayList<>(ranks.subList(Math.max(0, index - NEARBY), Math.min(ranks.size(), index + NEARBY + 1)));
    }

    /** The 0-based position of the user in ranks, or -1. */
    public int indexOfFbid(String userId, List<RankEntry> ranks) {
        if (ranks != null && userId != null) {
            for (int i = 0; i < ranks.size(); i++) {
                // If an id appears more than once, the first matching row wins.
                if (userId.equals(ranks.get(i).userId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private static List<RankEntry> parseRanks(String json) {
        List<RankEntry> ranks = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                RankEntry entry = new RankEntry();
                // Missing keys read as "" or 0 through optString and optInt.
                entry.userId = o.optString("user_id");
                entry.userName = o.optString("user_name");
                entry.stars = o.optInt("stars");
                entry.crowns = o.optInt("crowns");
                entry.score = o.optInt("score");
                entry.level = o.optInt("user_level");
                ranks.add(entry);
            }
        } catch (Exception e) {
            // Any exception, such as malformed JSON or an element that is not an object, empties
            // the whole result instead of keeping the rows read so far.
            ranks.clear();
        }
        return ranks;
    }

    private interface GraphCallback {
        void onResult(String body);
    }

    /**
     * Asks the Facebook SDK for a Graph API path's id, name and picture with the player's token;
     * null body on failure.
     */
    private void graphRequest(final String path, final GraphCallback callback) {
        // Without a usable token the callback runs synchronously with null, and no request is
        // made.
        if (getShareToken(PLATFORM_FACEBOOK).isEmpty()) {
            callback.onResult(null);
            return;
        }
        GraphRequest request = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), path, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // The callback receives the raw response text only when the SDK reports no error.
                callback.onResult(response.getError() == null ? response.getRawResponse() : null);
            }
        });
        Bundle parameters = new Bundle();
        // The same fields parameter is sent for every path, including the friends lists.
        parameters.putString("fields", "id,name,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }
}
