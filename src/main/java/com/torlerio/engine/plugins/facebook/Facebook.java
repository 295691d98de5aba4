/*
 * Connects native game code to the Facebook SDK for login, game requests, link sharing and Graph
 * API reads. Each operation reports back through a static native method, which gets the caller's
 * long handle and an int result code. The singleton needs init(activity) and then onCreate()
 * before other calls. onCreate sets up the SDK and the CallbackManager that login and every dialog
 * register on. The activity's onActivityResult must be forwarded so those dialogs finish. Login
 * state is read from the SDK's current access token. Graph calls run asynchronously and answer in
 * SDK callbacks.
 */
package com.torlerio.engine.plugins.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Facebook {

    /**
     * Codes sent to the profile, friends and user-name callbacks: 0 for data, 1 when no token
     * exists, 2 when the response has no JSON.
     */
    private enum FBGraphResult {
        SUCCESS     (0),
        NOT_LOGGED  (1),
        ERROR       (2);

        int value;

        FBGraphResult(int mValue) {
            value = mValue;
        }
    }

    /**
     * Codes sent to the login, request and share callbacks: 1 covers both a user cancel and a
     * request dialog that ends with no recipients.
     */
    private enum FBDialogResult {
        SUCCESS (0),
        CANCEL  (1),
        ERROR   (2);

        int value;

        FBDialogResult(int mValue) {
            value = mValue;
        }
    }

    private static final String TAG = "Facebook";
    /**
     * Cleared by release, after which getInstance builds an object that needs init and onCreate
     * again.
     */
    private static Facebook instance;
    private Activity activity;
    /**
     * Created in onCreate and shared by the login manager and every dialog; null before onCreate
     * runs.
     */
    private CallbackManager callbackManager;
    /**
     * Put in place after each login ends, so the finished login's listener, and the handle it
     * holds, is replaced and cannot fire a second time.
     */
    private FacebookCallback<LoginResult> emptyCallbackLogin;

    public static synchronized Facebook getInstance() {
        if(instance == null) {
            instance = new Facebook();
        }
        return instance;
    }

    private Facebook() {}

    /**
     * Only the static reference is cleared; this object keeps its activity and callback manager.
     */
    public void release() {
        instance = null;
    }

    public void init(Activity activity) {
        assert activity != null;
        this.activity = activity;
    }

    public void onCreate() {
        assert activity != null;
        // Runs before the callback manager is created, so that the SDK is set up before any other
        // call in this class.
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        emptyCallbackLogin = new FacebookCallback<LoginResult>() {
            public void onSuccess(LoginResult loginResult) {}
            public void onError(FacebookException error) {error.printStackTrace();}
            public void onCancel() {}
        };
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        assert activity != null;
        // Passes dialog results to the callbacks registered on callbackManager; without this call,
        // login, request and share callbacks never run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void login(final long callback) {
        assert activity != null;
        // Each login call replaces the previous login listener, so only the most recent handle
        // gets an answer.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                loginCallback(callback, FBDialogResult.SUCCESS.value);
                // Swapped right after reporting, so the same handle is not answered again by a
                // later login result.
                LoginManager.getInstance().registerCallback(callbackManager, emptyCallbackLogin);
            }

            @Override
            public void onCancel() {
                loginCallback(callback, FBDialogResult.CANCEL.value);
                LoginManager.getInstance().registerCallback(callbackManager, emptyCallbackLogin);
            }

            @Override
            public void onError(FacebookException exception) {
                exception.printStackTrace();
                loginCallback(callback, FBDialogResult.ERROR.value);
                LoginManager.getInstance().registerCallback(callbackManager, emptyCallbackLogin);
            }
        });

        // The read permissions come from native code through getPermissions.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(getPermissions()));
    }

    public void logout() {
        assert activity != null;
        LoginManager.getInstance().logOut();
    }

    public void refreshSession() {
        assert activity != null;
        AccessToken.refreshCurrentAccessTokenAsync();
    }

    public boolean isLogged() {
        assert activity != null;
        return AccessToken.getCurrentAccessToken() != null;
    }

    public void sendRequest(String message, String recipient, String data, final long callback) {
        assert activity != null;
        // As in sendRequests, a missing login is reported as ERROR, since NOT_LOGGED would carry
        // CANCEL's 1.
        if(!isLogged()) {
            sendRequestCallback(callback, null, 0, FBDialogResult.ERROR.value);
            return;
        }

        GameRequestContent.Builder builder = new GameRequestContent.Builder();

        // Null arguments are skipped, so the dialog uses its own defaults for those fields.
        if(message != null)
            builder.setMessage(message);
        if(recipient != null)
            builder.setTo(recipient);
        if(data != null)
            builder.setData(data);

        GameRequestDialog requestDialog = new GameRequestDialog(activity);

        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            public void onSuccess(GameRequestDialog.Result result) {
                List<String> recipients = result.getRequestRecipients();
                // A successful dialog with no recipients is reported as CANCEL with a null array
                // and size 0.
                if(recipients.size() == 0) {
                    sendRequestCallback(callback, null, 0, FBDialogResult.CANCEL.value);
                } else {
                    int size = recipients.size();
                    // For two recipients, the native side gets a two-element array, size 2 and
                    // result 0.
                    sendRequestCallback(callback, recipients.toArray(new String[size]), size, FBDialogResult.SUCCESS.value);
                }
            }

            public void onCancel() {
                sendRequestCallback(callback, null, 0, FBDialogResult.CANCEL.value);
            }

            public void onError(FacebookException error) {
                error.printStackTrace();
                sendRequestCallback(callback, null, 0, FBDialogResult.ERROR.value);
            }
        });

        requestDialog.show(builder.build());
    }

    public void sendRequests(String message, String[] tos, String data, final long callback) {
        assert activity != null;

        if(!isLogged()) {
            sendRequestsCallback(callback, null, 0, FBDialogResult.ERROR.value);
            return;
        }

        GameRequestContent.Builder builder = new GameRequestContent.Builder();

        // Unlike sendRequest, this marks the request with the SEND action type.
        builder.setActionType(GameRequestContent.ActionType.SEND);

        if(message != null)
            builder.setMessage(message);
        if(tos != null) {

            // Joins the ids with commas, so {"a","b","c"} becomes "a,b,c" and an empty array
            // becomes "".
            StringBuilder str = new StringBuilder();
            for (String to : tos) {
                if(str.length() > 0)
                    str.append(',');
                str.append(to);
            }

            builder.setTo(str.toString());
        }
        if(data != null)
            builder.setData(data);

        GameRequestDialog requestDialog = new GameRequestDialog(activity);

        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            public void onSuccess(GameRequestDialog.Result result) {
                List<String> recipients = result.getRequestRecipients();
                if(recipients.size() == 0) {
                    sendRequestsCallback(callback, null, 0, FBDialogResult.CANCEL.value);
                } else {
                    int size = recipients.size();
                    sendRequestsCallback(callback, recipients.toArray(new String[size]), size, FBDialogResult.SUCCESS.value);
                }
            }

            public void onCancel() {
                sendRequestsCallback(callback, null, 0, FBDialogResult.CANCEL.value);
            }

            public void onError(FacebookException error) {
                error.printStackTrace();
                sendRequestsCallback(callback, null, 0, FBDialogResult.ERROR.value);
            }
        });

        requestDialog.show(builder.build());
    }

    public void downloadUserProfile(final long callback) {
        assert activity != null;
        if(!isLogged()) {
            // FBGraphResult.NOT_LOGGED is 1, which the Graph callbacks use to mean "no token".
            downloadUserProfileCallback(callback, null, FBGraphResult.NOT_LOGGED.value);
            return;
        }

        // Asks for the logged-in user's own node; the reply arrives later on an SDK callback.
        GraphRequest request = GraphRequest.newMeRequest(
            AccessToken.getCurrentAccessToken(),
            new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    // A null object, for example on a failed request, is reported as ERROR with
                    // null data.
                    if(object != null) {
                        downloadUserProfileCallback(callback, object.toString(), FBGraphResult.SUCCESS.value);
                    } else {
                        downloadUserProfileCallback(callback, null, FBGraphResult.ERROR.value);
                    }
                }
            }
        );
        Bundle parameters = new Bundle();
        // Restricts the reply to these fields; the JSON text is sent to native code as it arrives.
        parameters.putString("fields", "id,email,first_name,gender,last_name,link,locale,name,timezone,updated_time,verified");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public void downloadFriends(final long callback) {
        assert activity != null;

        if(!isLogged()) {
            downloadFriendsCallback(callback, null, FBGraphResult.NOT_LOGGED.value);
            return;
        }

        // Asks for the user's friends; a JSON array arrives and its text form is passed on.
        GraphRequest request = GraphRequest.newMyFriendsRequest(
            AccessToken.getCurrentAccessToken(),
            new GraphRequest.GraphJSONArrayCallback() {
                @Override
                public void onCompleted(JSONArray objects, GraphResponse response) {
                    if(objects != null) {
                        downloadFriendsCallback(callback, objects.toString(), FBGraphResult.SUCCESS.value);
                    } else {
                        downloadFriendsCallback(callback, null, FBGraphResult.ERROR.value);
                    }
                }
            }
        );

        Bundle parameters = new Bundle();
        // Only ids and names are requested for each friend.
        parameters.putString("fields", "id,first_name,last_name,name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Null while not logged in, that is while AccessToken.getCurrentAccessToken() is null, as
     * isLogged treats it.
     */
    public String getToken() {
        assert activity != null;
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token != null ? token.getToken() : null;
    }

    public void downloadUserName(String uid, final long callback) {
        assert activity != null;

        if(!isLogged()) {
            downloadUserNameCallback(callback, null, FBGraphResult.NOT_LOGGED.value);
            return;
        }

        // The uid is used directly as the Graph path, so the reply is that node's id and name.
        GraphRequest request = GraphRequest.newGraphPathRequest(
            AccessToken.getCurrentAccessToken(),
            uid,
            new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    // Both the response and its JSON body must be present; anything else is
                    // reported as ERROR.
                    if(response != null && response.getJSONObject() != null) {
                        downloadUserNameCallback(callback, response.getJSONObject().toString(), FBGraphResult.SUCCESS.value);
                    } else {
                        downloadUserNameCallback(callback, null, FBGraphResult.ERROR.value);
                    }
                }
            }
        );

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public void share(String title, String message, String imageURL, String link, final long callback) {
        assert activity != null;
        // When the share dialog cannot show link content, ERROR is reported right away and no
        // dialog opens.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder();

            if(title != null)
                builder.setContentTitle(title);
            if(message != null)
                builder.setContentDescription(message);
            if(link != null)
                builder.setContentUrl(Uri.parse(link));
            if(imageURL != null)
                builder.setImageUrl(Uri.parse(imageURL));

            ShareDialog shareDialog = new ShareDialog(activity);

            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

                @Override
                public void onCancel() {
                    // The native callback runs before the log line, so that callback sees the
                    // result first.
                    shareCallback(callback, FBDialogResult.CANCEL.value);
                    Log.d(TAG, "User canceled story publishing");
                }

                @Override
                public void onError(FacebookException exception) {
                    shareCallback(callback, FBDialogResult.ERROR.value);
                    exception.printStackTrace();
                    Log.e(TAG, "Error publishing story");
                }

                @Override
                public void onSuccess(Sharer.Result result) {
                    shareCallback(callback, FBDialogResult.SUCCESS.value);
                    Log.d(TAG, "Posted story: " + result.getPostId());
                }
            });

            shareDialog.show(builder.build());

        } else {
            shareCallback(callback, FBDialogResult.ERROR.value);
        }
    }

    /**
     * Reads one game request by id, passes its sender and data payload to native code, and then
     * deletes it. It takes no callback handle, so any failure is only logged.
     */
    public void downloadFullRequest(String id) {
        assert activity != null;
        if(!isLogged()) {
            Log.e(TAG, "downloadFullRequest: not logged in");
            return;
        }

        GraphRequest request = GraphRequest.newGraphPathRequest(
            AccessToken.getCurrentAccessToken(),
            id,
            new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    try {
                        if (response != null && response.getJSONObject() != null) {
                            JSONObject data = response.getJSONObject();

                            // getString and getJSONObject throw JSONException when a field is
                            // missing; the catch below logs it, so nothing is sent and the request
                            // is not deleted.
                            String request_id = data.getString("id");

                            JSONObject dataFrom = data.getJSONObject("from");
                            String sender_uid = null;
                            String sender_name = null;
                            if(dataFrom != null) {
                                sender_uid = dataFrom.getString("id");
                                sender_name = dataFrom.getString("name");
                            }

                            String dataData = data.getString("data");

                            // The sender fields stay null only if dataFrom is null; the data
                            // string must be present.
                            downloadFullRequestCallback(sender_uid, sender_name, dataData);
                            // Deletion happens only after the native side has the payload, so a
                            // failed parse leaves the request on the server.
                            deleteRequest(request_id);

                        } else {
                            Log.e(TAG, "downloadFullRequest: onCompleted: error parsing response");
                        }
                    } catch(Exception e) {
                        Log.e(TAG, "downloadFullRequest: onCompleted: error parsing response");
                        e.printStackTrace();
                    }
                }
            }
        );

        request.executeAsync();
    }

    /**
     * Sends an HTTP DELETE for the given Graph path; the callback logs the same message whatever
     * the response holds.
     */
    public void deleteRequest(String id) {
        assert activity != null;
        if(!isLogged()) {
            Log.e(TAG, "deleteRequest: not logged in");
            return;
        }

        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                id,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        Log.d(TAG, "deleteRequest: Request deleted");
                    }
                }
        );

        // Must be set before executeAsync, because newGraphPathRequest makes a GET by default.
        request.setHttpMethod(HttpMethod.DELETE);
        request.executeAsync();
    }

    /**
     * Runs a GET on any Graph path and only logs the response; this method has no login check and
     * no native callback.
     */
    public void sendGraphRequest(String path) {
        assert activity != null;
        Log.d(TAG, "sendGraphRequest: " + path);

        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                path,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        Log.d(TAG, response.toString());
                    }
                }
        );

        request.executeAsync();
    }

    //region static method callbacks
    public static native String[] getPermissions();
    /**
     * Implemented in native code. Each callback gets back the caller's handle as it was passed in,
     * so the native side can match a result to its call.
     */
    public static native void loginCallback(long callback, int result);
    /**
     * When the result is CANCEL or ERROR, recipients is null and size is 0; size equals the array
     * length otherwise.
     */
    public static native void sendRequestCallback(long callback, String[] recipients, int size, int result);
    public static native void sendRequestsCallback(long callback, String[] recipients, int size, int result);
    public static native void downloadUserProfileCallback(long callback, String data, int result);
    public static native void downloadFriendsCallback(long callback, String data, int result);
    public static native void downloadUserNameCallback(long callback, String data, int result);
    /**
     * No handle is passed here, so native code cannot tie this call to a specific
     * downloadFullRequest.
     */
    public static native void downloadFullRequestCallback(String from_id, String from_name, String data);
    public static native void shareCallback(long callback, int result);
    //endregion
}
