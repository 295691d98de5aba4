// Stand-in of the Facebook SDK for this project, not the real SDK. A plain sign-in: a login
// succeeds at once (posted) for the device's one user, with a new current token.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    private static LoginManager instance;

    /** The user who signs in on this device: made at the first login, kept for the process. */
    private static String userId;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    /** The instance. */
    public static synchronized LoginManager getInstance() {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    /** Registers the callback that hears the next login's outcome (replacing the one before). */
    public synchronized void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** Logs in with read permissions; every permission asked is granted. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken token = new AccessToken(UUID.randomUUID().toString(), user());
                AccessToken.setCurrentAccessToken(token);
                FacebookCallback<LoginResult> heard;
                synchronized (LoginManager.this) {
                    heard = callback;
                }
                if (heard != null)
                    heard.onSuccess(new LoginResult(token));
            }
        });
    }

    /** Logs out: the current token is cleared. */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private static synchronized String user() {
        if (userId == null) {
            JSONObject profile = new JSONObject();
            userId = GraphRequest.put(profile);
            try {
                profile.put("name", "Player " + userId).put("first_name", "Player")
                        .put("last_name", userId).put("email", "player" + userId + "@example.com");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return userId;
    }
}
