// Stand-in of the Facebook SDK for this project, not the real SDK.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/** A sign-in token of one user, and the current one (kept in memory for the process). */
public final class AccessToken {

    private static AccessToken current;

    private final String token;
    final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /** The current token, null while signed out. */
    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Sets the current token; when it changes, the trackers are told (posted). */
    public static synchronized void setCurrentAccessToken(final AccessToken token) {
        final AccessToken old = current;
        if (old == token)
            return;
        current = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ArrayList<AccessTokenTracker> trackers;
                synchronized (AccessToken.class) {
                    trackers = new ArrayList<AccessTokenTracker>(AccessTokenTracker.tracking);
                }
                for (AccessTokenTracker tracker : trackers)
                    tracker.onCurrentAccessTokenChanged(old, token);
            }
        });
    }

    /** Refreshes the current token: this stand-in's tokens never expire, so nothing changes. */
    public static void refreshCurrentAccessTokenAsync() {
    }

    /** The token string. */
    public String getToken() {
        return token;
    }
}
