// Stand-in for the Facebook SDK core (Facebook's service is not rebuilt): the logged-in user's token.
// Setting the current token broadcasts ACTION_CURRENT_ACCESS_TOKEN_CHANGED locally, as the SDK does.
package com.facebook;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AccessToken implements Parcelable {
    private static AccessToken sCurrent;

    private final String mToken;
    private final String mUserId;
    private final Date mExpires;
    private final Set<String> mPermissions;

    public AccessToken(String token, String userId, Date expires, List<String> permissions) {
        mToken = token;
        mUserId = userId;
        mExpires = expires;
        // Null permissions throw here; the SDK takes null as empty and keeps the set unmodifiable.
        mPermissions = new HashSet<>(permissions);
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = sCurrent;
        // The token is kept only in this field, so it is lost with the process, and it is
        // broadcast even when unchanged; the SDK also caches the token and broadcasts only on a
        // change.
        sCurrent = token;
        if (FacebookSdk.getApplicationContext() != null) {
            Intent intent = new Intent("com.facebook.sdk.ACTION_CURRENT_ACCESS_TOKEN_CHANGED");
            intent.putExtra("com.facebook.sdk.EXTRA_OLD_ACCESS_TOKEN", old);
            intent.putExtra("com.facebook.sdk.EXTRA_NEW_ACCESS_TOKEN", token);
            LocalBroadcastManager.getInstance(FacebookSdk.getApplicationContext()).sendBroadcast(intent);
        }
    }

    /** Extending a token needs Facebook's server, which is not here: the token stays as it is. */
    public static void refreshCurrentAccessTokenAsync() {
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public Date getExpires() {
        return mExpires;
    }

    public Set<String> getPermissions() {
        return mPermissions;
    }

    public boolean isExpired() {
        return new Date().after(mExpires);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mToken);
        dest.writeString(mUserId);
        dest.writeLong(mExpires.getTime());
        dest.writeStringList(new ArrayList<>(mPermissions));
    }

    public static final Creator<AccessToken> CREATOR = new Creator<AccessToken>() {
        @Override
        public AccessToken createFromParcel(Parcel in) {
            String token = in.readString();
            String userId = in.readString();
            Date expires = new Date(in.readLong());
            List<String> permissions = new ArrayList<>();
            in.readStringList(permissions);
            return new AccessToken(token, userId, expires, permissions);
        }

        @Override
        public AccessToken[] newArray(int size) {
            return new AccessToken[size];
        }
    };
}
