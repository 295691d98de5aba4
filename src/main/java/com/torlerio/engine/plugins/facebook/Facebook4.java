/*
 * Connects a native engine to the Facebook Android SDK for login, Graph queries for friends and
 * profile data, share and game-request dialogs, app invites and app-event logging. One shared
 * instance from getInstance receives the activity lifecycle calls. onCreate must run before
 * anything else, since it initializes the SDK, creates the CallbackManager that login and every
 * dialog register with, and starts the token tracker. Each operation takes an opaque long handle
 * from native code and ends by handing that handle, with an integer code from one of the two
 * enums, to a static native callback. Graph requests answer asynchronously, while login and
 * dialogs answer only after onActivityResult forwards the activity result; token changes are
 * pushed to native code through onTokenChanged.
 */
package com.torlerio.engine.plugins.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.torlerio.engine.AWMainActivity;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plugs into the engine's main activity as a lifecycle listener. Only onCreate and onDestroy do
 * work; the other lifecycle hooks are empty.
 */
public class Facebook4 implements AWMainActivity.LifecycleListener {

    private final static String TAG = "Facebook4";

    /**
     * Codes sent to native callbacks for login and dialog outcomes: 0 success, 1 cancel, 2 error.
     * Native code receives the int value, not the constant, so changing a number changes what
     * native code sees.
     */
    private enum FBDialogResult {
        SUCCESS(0), CANCEL(1), ERROR(2);

        int value;
        FBDialogResult(int mValue) {
            value = mValue;
        }
    }

    /**
     * Codes for Graph queries. NOT_LOGGED (1) means no request was sent because there is no
     * current access token. ERROR has the value 2, the same as FBDialogResult.ERROR, so
     * sendRequest can report either constant through the same callback.
     */
    private enum FBGraphResult {
        SUCCESS(0), NOT_LOGGED(1), ERROR(2);

        int value;
        FBGraphResult(int mValue) {
            value = mValue;
        }
    }

    /**
     * Lazily created singleton. onDestroy sets it back to null, so the next getInstance returns a
     * fresh object that has no activity until onCreate runs again.
     */
    private static Facebook4 mInstance = null;

    /**
     * Built on first use by any of the log methods from mActivity, so onCreate must have run
     * before logging starts.
     */
    private AppEventsLogger mEventsLogger;

    private Activity mActivity;
    /**
     * Shared by login and all dialogs. Their FacebookCallback results arrive only when
     * onActivityResult passes activity results into it.
     */
    private CallbackManager mCallbackManager;
    /**
     * Created once per instance in onCreate. The assert there catches a second onCreate on the
     * same instance, which would leave two trackers reporting the same change.
     */
    private FbAccessTokenTracker mTokenTracker;

    private Facebook4() {
    }

    /**
     * Synchronized so that two threads making the first call cannot each build an instance.
     */
    public static synchronized Facebook4 getInstance() {

        if (mInstance == null) {
            mInstance = new Facebook4();
        }

        return mInstance;
    }

    @Override
    public void preOnCreate(AWMainActivity activity) {

    }

    @Override
    public void onCreate(AWMainActivity activity) {

        // Java asserts run only when assertions are enabled, so in normal runs this line does not
        // stop a null activity.
        assert activity != null;
        mActivity = activity;

        Log.d(TAG, "onCreate");

        // The SDK is initialized with the application context before the CallbackManager and the
        // AccessTokenTracker are created, because both rely on an initialized SDK.
        FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
        FacebookSdk.a(false);
        mCallbackManager = CallbackManager.Factory.create();

        assert mTokenTracker == null;
        // Constructing the tracker starts it, so from here on every change of the current access
        // token reaches onTokenChanged.
        mTokenTracker = new FbAccessTokenTracker();
    }

    @Override
    public void onStart() {}

    @Override
    public void onResume() {

    }
	
    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public synchronized void onDestroy() {
        // The null check lets onDestroy run even if onCreate never did.
        if (mTokenTracker != null) {
            mTokenTracker.stopTracking();
        }
        // Clears the singleton, so stale activity and callback references are not reused by later
        // getInstance callers.
        mInstance = null;
    }

    /**
     * Must be called from the activity's own onActivityResult. Without it, login, share, request
     * and invite callbacks never fire, and the native handles waiting on them get no answer.
     */
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {

        assert mActivity != null;
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The outcome goes to loginCallback as an FBDialogResult code. Success is reported without
     * checking which permissions were granted. For example, askForFriends true and askForEmail
     * false asks for public_profile and user_friends only.
     */
    public void login(final long callback, boolean askForFriends, boolean askForEmail) {

        assert mActivity != null;
        // The callback is registered before the login UI starts, so the result that later comes
        // back through onActivityResult finds a handler.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>(){
            @Override
            public void onSuccess(LoginResult loginResult) {

                loginCallback(callback, FBDialogResult.SUCCESS.value);
            }

            @Override
            public void onCancel() {
                loginCallback(callback, FBDialogResult.CANCEL.value);
            }

            @Override
            public void onError(FacebookException exception) {
                exception.printStackTrace();
                loginCallback(callback, FBDialogResult.ERROR.value);
            }
        });

        List<String> initialPermissions = new ArrayList<>();
        initialPermissions.add("public_profile");

        if (askForFriends) {
            initialPermissions.add("user_friends");
        }

        if (askForEmail) {
            initialPermissions.add("email");
        }

        LoginManager.getInstance().logInWithReadPermissions(mActivity, initialPermissions);
    }

    public void logout() {

        assert mActivity != null;
        LoginManager.getInstance().logOut();
    }

    public boolean isLogged() {

        assert mActivity != null;

        // Being logged in is decided only by whether AccessToken.getCurrentAccessToken() returns a
        // non-null token.
        return AccessToken.getCurrentAccessToken() != null;
    }

    /**
     * With no current token, NOT_LOGGED is reported at once on the calling thread and nothing goes
     * over the network. Otherwise the completion handler sends SUCCESS with the friends array as
     * JSON text, or ERROR when the array is null.
     */
    public void downloadFriends(final long callback) {

        assert mActivity != null;

        if (!isLogged()) {

            downloadFriendsCallback(callback, null, FBGraphResult.NOT_LOGGED.value);
            return;
        }

        GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONArrayCallback() {
            @Override
            public void onCompleted(JSONArray jsonArray, GraphResponse graphResponse) {

                Log.d(TAG, "friends request onCompleted");
                if (jsonArray != null) {
                    downloadFriendsCallback(callback, jsonArray.toString(),
                            FBGraphResult.SUCCESS.value);
                } else {
                    downloadFriendsCallback(callback, null,
                            FBGraphResult.ERROR.value);
                }
            }
        });

        Bundle parameters = new Bundle();
        // Limits each friend entry to its id and name fields.
        parameters.putString("fields", "id,name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public void downloadUserName(String userId, final long callback) {

        assert mActivity != null;

        if (!isLogged()) {

            downloadUserNameCallback(callback, null, null, FBGraphResult.NOT_LOGGED.value);
            return;
        }

        // Same not-logged handling as downloadFriends. The id and name are read from the
        // response's object; a missing object is reported as ERROR.
        GraphRequest request = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), userId, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {

                Log.d(TAG, "user name request onCompleted");
                JSONObject jsonObject = (graphResponse != null ? graphResponse.getJSONObject() : null);
                if (jsonObject != null) {
                    // optString with a null fallback passes a missing id or name as null while the
                    // result stays SUCCESS.
                    downloadUserNameCallback(callback, jsonObject.optString("id", null),
                            jsonObject.optString("name", null), FBGraphResult.SUCCESS.value);
                } else {
                    downloadUserNameCallback(callback, null, null,
                            FBGraphResult.ERROR.value);
                }
            }
        });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Reports the current user's profile as the JSON text of the response object, or NOT_LOGGED or
     * ERROR in the same way as downloadFriends.
     */
    public void downloadUserProfile(final long callback) {

        assert mActivity != null;

        if (!isLogged()) {

            downloadUserProfileCallback(callback, null, FBGraphResult.NOT_LOGGED.value);
            return;
        }

        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject jsonObject, GraphResponse graphResponse) {

                Log.d(TAG, "profile request onCompleted");
                if (jsonObject != null) {
                    downloadUserProfileCallback(callback, jsonObject.toString(),
                            FBGraphResult.SUCCESS.value);
                } else {
                    downloadUserProfileCallback(callback, null,
                            FBGraphResult.ERROR.value);
                }
            }
        });

        Bundle parameters = new Bundle();
        // The JSON passed on contains only the fields from this list that the response actually
        // holds.
        parameters.putString("fields", "id, email, first_name, last_name, gender, link, locale, name, timezone, updated_time, verified");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * On success this passes the whole response object's JSON text, not a bare address, so native
     * code must read the email field out of it.
     */
    public void downloadUserEmail(final long callback) {

        assert mActivity != null;

        if (!isLogged()) {

            downloadUserEmailCallback(callback, null, FBGraphResult.NOT_LOGGED.value);
            return;
        }

        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject jsonObject, GraphResponse graphResponse) {

                if (jsonObject != null) {
                    downloadUserEmailCallback(callback, jsonObject.toString(),
                            FBGraphResult.SUCCESS.value);
                } else {
                    downloadUserEmailCallback(callback, null,
                            FBGraphResult.ERROR.value);
                }
            }
        });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public String getToken() {

        assert mActivity != null;
        // Null while not logged in, as onTokenChanged reports it.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return (accessToken != null ? accessToken.getToken() : null);
    }

    /**
     * imgData must be non-null, because its length is read directly. If the share dialog can't
     * show photos, or the bytes don't decode, ERROR is reported at once and no dialog opens.
     */
    public void share(byte[] imgData, final long callback) {

        assert mActivity != null;

        if (!ShareDialog.canShow(SharePhotoContent.class)) {

            shareCallback(callback, FBDialogResult.ERROR.value);
            return;
        }

        // Decodes the whole buffer. A null bitmap means the bytes are not an image format the
        // platform can decode.
        Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
        if (bitmap == null) {

            Log.e(TAG, "[Facebook4::share ]Error decoding image data");
            shareCallback(callback, FBDialogResult.ERROR.value);
            return;
        }

        SharePhoto sharePhoto = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();

        ShareDialog shareDialog = new ShareDialog(mActivity);
        // The result handler is registered before show, so the outcome routed through
        // mCallbackManager reaches shareCallback.
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {

                shareCallback(callback, FBDialogResult.CANCEL.value);
                Log.d(TAG, "User canceled story publishing");
            }

            @Override
            public void onError(FacebookException ex) {

                shareCallback(callback, FBDialogResult.ERROR.value);
                ex.printStackTrace();
                Log.e(TAG, "Error publishing story");
            }

            @Override
            public void onSuccess(Sharer.Result result) {

                shareCallback(callback, FBDialogResult.SUCCESS.value);
                Log.d(TAG, "Posted story: " + result.getPostId());
            }
        });

        SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                .addPhoto(sharePhoto)
                .build();

        shareDialog.show(sharePhotoContent);
    }

    /**
     * Parameters map as follows: description becomes the content description, name the title,
     * message the quote, link the content URL and picture the image URL. Outcomes are reported
     * through shareCallback just as for photo sharing.
     */
    public void shareLink(String link, String description, String name,
                          String picture, String message,
                          final long callback) {

        assert mActivity != null;

        if (!ShareDialog.canShow(ShareLinkContent.class)) {

            shareCallback(callback, FBDialogResult.ERROR.value);
            return;
        }

        ShareDialog shareDialog = new ShareDialog(mActivity);
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {

                shareCallback(callback, FBDialogResult.CANCEL.value);
                Log.d(TAG, "User canceled story publishing");
            }

            @Override
            public void onError(FacebookException ex) {

                shareCallback(callback, FBDialogResult.ERROR.value);
                ex.printStackTrace();
                Log.e(TAG, "Error publishing story");
            }

            @Override
            public void onSuccess(Sharer.Result result) {

                shareCallback(callback, FBDialogResult.SUCCESS.value);
                Log.d(TAG, "Posted story: " + result.getPostId());
            }
        });

        ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
            .setContentDescription(description)
            .setContentTitle(name)
            .setQuote(message);
        // Uri.parse throws on a null string. The exception is logged and the dialog is still shown
        // with what was set. A null link leaves both URLs unset, while a null picture keeps the
        // link but drops the image.
        try {

            builder.setContentUrl(Uri.parse(link));
            builder.setImageUrl(Uri.parse(picture));
        } catch (Exception e) {
            e.printStackTrace();
        }
        shareDialog.show(builder.build());
    }

    /**
     * recipients is one string passed unchanged to setTo, so multiple ids must already be
     * comma-joined. Without a token this reports FBGraphResult.ERROR, value 2, the same code as a
     * dialog error.
     */
    public void sendRequest(String message, String recipients, String data,
                            final long callback) {

        assert mActivity != null;

        if (!isLogged()) {

            sendRequestCallback(callback, null, FBGraphResult.ERROR.value);
            return;
        }

        GameRequestContent.Builder builder = new GameRequestContent.Builder();
        // Each content field is set only when its argument is non-null, leaving the builder
        // default otherwise.
        if (message != null) {

            builder.setMessage(message);
        }

        if (recipients != null) {

            builder.setTo(recipients);
        }

        if (data != null) {

            builder.setData(data);
        }

        GameRequestDialog requestDialog = new GameRequestDialog(mActivity);
        requestDialog.registerCallback(mCallbackManager,
                new FacebookCallback<GameRequestDialog.Result>() {
                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        Log.d(TAG, "sendRequests onCompleted");
                        // Only a non-null result leads to sendRequestCallback from this handler.
                        if (result != null) {

                            String requestId = result.getRequestId();
                            List<String> recipients = result.getRequestRecipients();

                            Log.d(TAG, "sendRequests requestId = " + requestId);
                            Log.d(TAG, "sendRequests recipients: " + recipients);

                            // A success with no listed recipients is reported as CANCEL with null
                            // ids. Otherwise the recipient list is copied into an array of the
                            // same size for native code.
                            if ((recipients != null) && (recipients.size() > 0)) {

                                sendRequestCallback(callback,
                                                recipients.toArray(new String[recipients.size()]),
                                                FBDialogResult.SUCCESS.value);
                            } else {
                                sendRequestCallback(callback, null,
                                        FBDialogResult.CANCEL.value);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "sendRequests onCancel");
                        sendRequestCallback(callback, null, FBDialogResult.CANCEL.value);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.d(TAG, "sendRequests onError: " + (error != null?error.getLocalizedMessage() : "null"));
                        sendRequestCallback(callback, null, FBDialogResult.ERROR.value);
                    }
                }
        );

        requestDialog.show(builder.build());
    }

    /**
     * Same flow as sendRequest, except that the recipient ids come as an array joined here with
     * commas.
     */
    public void sendRequests(String message, String[] recipients, String data,
                            final long callback) {

        assert mActivity != null;

        if (!isLogged()) {

            sendRequestCallback(callback, null, FBGraphResult.ERROR.value);
            return;
        }

        GameRequestContent.Builder builder = new GameRequestContent.Builder();
        if (message != null) {

            builder.setMessage(message);
        }

        if (recipients != null) {

            StringBuilder recipientsBuilder = new StringBuilder();
            for(String id : recipients) {

                // A comma is added only once the builder holds text. For example, {"1","2","3"}
                // becomes "1,2,3", {"","5"} becomes "5", and an empty array gives "".
                if(recipientsBuilder.length() > 0) {

                    recipientsBuilder.append(',');
                }

                recipientsBuilder.append(id);
            }

            builder.setTo(recipientsBuilder.toString());
        }

        if (data != null) {

            builder.setData(data);
        }

        GameRequestDialog requestDialog = new GameRequestDialog(mActivity);
        requestDialog.registerCallback(mCallbackManager,
                new FacebookCallback<GameRequestDialog.Result>() {
                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        Log.d(TAG, "sendRequests onCompleted");
                        if (result != null) {

                            String requestId = result.getRequestId();
                            // This local list shadows the recipients parameter, and it holds the
                            // ids the dialog reports, not the ids passed in.
                            List<String> recipients = result.getRequestRecipients();

                            Log.d(TAG, "sendRequests requestId = " + requestId);
                            Log.d(TAG, "sendRequests recipients: " + recipients);

                            if ((recipients != null) && (recipients.size() > 0)) {

                                sendRequestCallback(callback,
                                        recipients.toArray(new String[recipients.size()]),
                                        FBDialogResult.SUCCESS.value);
                            } else {
                                sendRequestCallback(callback, null,
                                        FBDialogResult.CANCEL.value);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "sendRequests onCancel");
                        sendRequestCallback(callback, null, FBDialogResult.CANCEL.value);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.d(TAG, "sendRequests onError: " + (error != null?error.getLocalizedMessage() : "null"));
                        sendRequestCallback(callback, null, FBDialogResult.ERROR.value);
                    }
                }
        );

        requestDialog.show(builder.build());
    }

    public void sendInvite(String applinkUrl,
                           String previewImageUrl,
                           final long callback) {

        // When the invite dialog can't be shown, sendInviteCallback reports false at once. There is
        // no login check here.
        if (AppInviteDialog.canShow()) {
            // The dialog is built on mActivity, which onCreate sets.
            AppInviteDialog dialog = new AppInviteDialog(mActivity);
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(applinkUrl)
                    .setPreviewImageUrl(previewImageUrl)
                    .build();
            // Registered with the shared CallbackManager before show, like the other dialogs.
            dialog.registerCallback(mCallbackManager, new FacebookCallback<AppInviteDialog.Result>() {
                @Override
                public void onSuccess(AppInviteDialog.Result result) {
                    Log.d(TAG, "sendRequests onSuccess");
                    sendInviteCallback(callback, true);
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "sendRequests onCancel");
                    sendInviteCallback(callback, false);
                }

                @Override
                public void onError(FacebookException error) {
                    Log.d(TAG, "sendRequests onError");
                    sendInviteCallback(callback, false);
                }
            });

            dialog.show(content);
        } else {
            sendInviteCallback(callback, false);
        }
    }

    /**
     * A null or empty bundle logs the bare event name. Any other bundle is sent as event
     * parameters.
     */
    public void logEvent(final String eventId, final Bundle params) {

        if (mEventsLogger == null) {

            // initialize events logger
            mEventsLogger = AppEventsLogger.newLogger(mActivity);
        }

        // log event
        if ((params == null) || (params.size() == 0)) {

            mEventsLogger.logEvent(eventId);

        } else {

            mEventsLogger.logEvent(eventId, params);
        }
    }

    /**
     * iapData is stored under "purchaseId". BigDecimal.valueOf goes through Double.toString, so
     * 0.99 becomes exactly 0.99 rather than its binary expansion. Currency.getInstance throws
     * IllegalArgumentException for a code that is not an ISO 4217 currency, and that exception
     * reaches the caller.
     */
    public void logPurchase(double value, String currencyCode, String iapData) {

        if (mEventsLogger == null) {

            // initialize events logger
            mEventsLogger = AppEventsLogger.newLogger(mActivity);
        }

        Bundle params = new Bundle(1);
        params.putString("purchaseId", iapData);

        mEventsLogger.logPurchase(BigDecimal.valueOf(value),
                        Currency.getInstance(currencyCode),
                        params);
    }

    /**
     * Same as the other overload, but the caller's bundle is passed through unchanged and may
     * carry any parameters.
     */
    public void logPurchase(double value, String currencyCode, Bundle params) {

        if (mEventsLogger == null) {

            // initialize events logger
            mEventsLogger = AppEventsLogger.newLogger(mActivity);
        }

        mEventsLogger.logPurchase(BigDecimal.valueOf(value),
                Currency.getInstance(currencyCode),
                params);
    }

    /**
     * For example, level 3 logs the event fb_mobile_level_achieved with fb_level set to 3.
     */
    public void logLevel(int level) {

        if (mEventsLogger == null) {

            // initialize events logger
            mEventsLogger = AppEventsLogger.newLogger(mActivity);
        }

        Bundle params = new Bundle(1);
        params.putInt("fb_level", level);

        mEventsLogger.logEvent("fb_mobile_level_achieved", params);
    }

    /**
     * Logs the tutorial-completion event name with no parameters.
     */
    public void logTutorialCompleted() {

        if (mEventsLogger == null) {

            // initialize events logger
            mEventsLogger = AppEventsLogger.newLogger(mActivity);
        }

        mEventsLogger.logEvent("fb_mobile_tutorial_completion");
    }

    /**
     * Uses the Application from mActivity and not mEventsLogger. Before onCreate, mActivity is
     * null and the call does nothing.
     */
    public void logAppActivate() {

        if (mActivity != null) {

            AppEventsLogger.activateApp(mActivity.getApplication());
        }
    }

    // ************************************************************************
    // Native callbacks declarations
    // ************************************************************************
    private static native void loginCallback(long callback, int result);

    /**
     * Every native callback gets back the caller's long handle unchanged, which lets native code
     * match each result to its request. The JSON argument is null unless the result is SUCCESS.
     */
    private static native void downloadFriendsCallback(long callback, String jsonFriends,
                                                       int result);

    /**
     * id and name can be null even with SUCCESS when the response lacks those fields.
     */
    private static native void downloadUserNameCallback(long callback, String id,
                                                        String name, int result);

    private static native void downloadUserProfileCallback(long callback, String jsonProfile,
                                                           int result);

    /**
     * userEmail carries the full JSON object text from downloadUserEmail, not just the address.
     */
    private static native void downloadUserEmailCallback(long callback, String userEmail,
                                                         int result);

    private static native void shareCallback(long callback, int result);

    /**
     * recipientsIds is non-null only with SUCCESS, and then holds at least one id.
     */
    private static native void sendRequestCallback(long callback, String[] recipientsIds, int result);

    /**
     * The only callback that takes a boolean instead of an integer result code.
     */
    private static native void sendInviteCallback(long callback, boolean success);

    /**
     * Receives the new token string, or null once there is no current token, for example after
     * logout.
     */
    private static native void onTokenChanged(String token);

    /**
     * An inner class rather than a static one, so it is tied to the instance that created it in
     * onCreate.
     */
    private class FbAccessTokenTracker extends AccessTokenTracker {

        @Override
        protected void onCurrentAccessTokenChanged(
                AccessToken oldAccessToken,
                final AccessToken currentAccessToken) {

            // A null current token is passed on as a null string, which native code sees as logged
            // out.
            String tokenString = (currentAccessToken != null ?
                    currentAccessToken.getToken() : null);
            onTokenChanged(tokenString);
        }
    }
}
