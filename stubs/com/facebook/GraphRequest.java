// Stand-in for the Facebook SDK core (Facebook's service is not rebuilt): a Graph API request,
// answered on the main thread from the stand-in's own account. "me" is the token's user; its friends
// are those a test added with addFriend (none otherwise): "me/friends" those who installed the app,
// "me/invitable_friends" the others. Any other path answers an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private static final List<JSONObject> sFriends = new ArrayList<>();

    private final AccessToken mAccessToken;
    private final String mGraphPath;
    private final Callback mCallback;
    private Bundle mParameters;

    private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        mAccessToken = accessToken;
        mGraphPath = graphPath;
        mCallback = callback;
    }

    public static void addFriend(String id, String name, boolean installed) throws JSONException {
        sFriends.add(new JSONObject().put("id", id).put("name", name).put("installed", installed));
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallback.onCompleted(answer());
            }
        });
    }

    /**
     * Answers from the stub's own friend list with no network call, so a path other than "me",
     * "me/friends" or "me/invitable_friends" always gets an error.
     */
    private GraphResponse answer() {
        try {
            if ("me".equals(mGraphPath)) {
                return new GraphResponse(fields(new JSONObject().put("id", mAccessToken.getUserId())).toString(), null);
            }
            if ("me/friends".equals(mGraphPath) || "me/invitable_friends".equals(mGraphPath)) {
                JSONArray data = new JSONArray();
                for (JSONObject friend : sFriends) {
                    if (friend.getBoolean("installed") == "me/friends".equals(mGraphPath)) {
                        data.put(fields(friend));
                    }
                }
                return new GraphResponse(new JSONObject().put("data", data).toString(), null);
            }
        } catch (JSONException e) {
            // answered as an error below
        }
        return new GraphResponse(null, new FacebookRequestError());
    }

    /** The user's values of the asked fields. */
    private JSONObject fields(JSONObject user) throws JSONException {
        JSONObject answer = new JSONObject();
        for (String field : mParameters.getString("fields").split(",")) {
            if (user.has(field)) {
                answer.put(field, user.get(field));
            }
        }
        return answer;
    }
}
