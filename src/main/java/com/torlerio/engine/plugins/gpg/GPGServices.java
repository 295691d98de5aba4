/*
 * Connects the engine's main activity to Google Play Games and reports sign-in outcomes to native
 * code. onCreate builds the client with the Games API and scope, and signIn starts a connection
 * that ends in onConnected or onConnectionFailed, which both call the static native methods. A
 * failure that has a resolution opens a resolution screen, and its result comes back through
 * onActivityResult under RC_RESOLVE, where it may retry the sign-in. Achievement and leaderboard
 * calls do nothing unless the client is connected. The instance is created lazily and cleared in
 * onDestroy, so the next getInstance builds a new one that needs onCreate again.
 */
package com.torlerio.engine.plugins.gpg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torlerio.engine.AWMainActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Singleton that connects Google Play Games sign-in, achievements and leaderboards to native code.
 * mConnecting is true from a connect() started here until onConnected, a declined resolution, a
 * failure with no resolution or signOut clears it.
 */
public class GPGServices implements AWMainActivity.LifecycleListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "GPGServices";
    private static GPGServices mInstance;
    private Activity mActivity;

    private GoogleApiClient mGoogleApiClient;
    private boolean mConnecting;

    private static final int RC_SIGN_IN = 9001;
    private static final int RC_UNUSED = 5001;
    private static final int RC_RESOLVE = 5000;

    private GPGServices() {
    }

    /**
     * Synchronized so that two threads making the first call share one instance.
     */
    public static synchronized GPGServices getInstance() {
        if (null == mInstance) {
            mInstance = new GPGServices();
        }
        return mInstance;
    }

    @Override
    public void preOnCreate(AWMainActivity activity) {
    }

    @Override
    public void onCreate(AWMainActivity activity) {
        assert (activity != null);
        mActivity = activity;

        // Builds the client but does not connect it; connecting starts in signIn.
        mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .build();
    }

    // AWMainActivity.LifecycleListener
    @Override
    public void onStart() {
    }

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
        // Releases the connection, whose callbacks hold this instance and its activity.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mInstance = null;
    }

    // Client functionality
    public void signIn() {
        // Returns early if onCreate has not run or the client is already connected.
        if ((mGoogleApiClient == null) || isAuthorized()) {
            return;
        }
        // Stops a second connect while one is pending or a resolution screen is open.
        if (mConnecting) {
            return;
        }
        mConnecting = true;
        mGoogleApiClient.connect();
    }

    public void signOut() {
        // Acts only on a connected client; otherwise there is no Games session to sign out of.
        if (mGoogleApiClient == null || !isAuthorized()) {
            return;
        }
        mConnecting = false;
        Games.signOut(mGoogleApiClient);
        mGoogleApiClient.disconnect();
    }

    public boolean isAuthorized() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    /**
     * Reads the client's own state, not mConnecting.
     */
    public boolean isAuthorizationInProgress() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnecting();
    }

    public void showAchievementsScreen() {
        if (!isAuthorized()) {
            return;
        }
        // RC_UNUSED has no case in onActivityResult, so closing this screen is ignored.
        mActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), RC_UNUSED);
    }

    public void unlockAchievement(String achievementId) {
        if (!isAuthorized()) {
            return;
        }
        Games.Achievements.unlock(mGoogleApiClient, achievementId);
    }

    public void incrementAchievement(String achievementId, int delta) {
        if (!isAuthorized()) {
            return;
        }
        Games.Achievements.increment(mGoogleApiClient, achievementId, delta);
    }

    public void showLeaderBoardsScreen() {
        if (!isAuthorized()) {
            return;
        }
        mActivity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), RC_UNUSED);
    }

    public void showLeaderBoardsScreen(String leaderBoardId) {
        if (!isAuthorized()) {
            return;
        }
        mActivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, leaderBoardId), RC_UNUSED);
    }

    public void submitScore(String leaderBoardId, long score) {
        if (!isAuthorized()) {
            return;
        }
        Games.Leaderboards.submitScore(mGoogleApiClient, leaderBoardId, score);
    }

    // Activity result handler
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RC_RESOLVE:
                // A result that arrives after the attempt was cleared, for example by signOut,
                // does nothing.
                if (mConnecting) {
                    // Cleared first, as in onConnectionSuspended, or signIn would return early.
                    mConnecting = false;
                    if (resultCode == Activity.RESULT_OK) {
                        signIn();
                    } else {
                        // A result code of 10001 also retries, like RESULT_OK; any other code ends
                        // the attempt.
                        if (resultCode == 10001) {
                            signIn();
                        } else {
                            mConnecting = false;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    // GoogleApiClient.ConnectionCallback

    @Override
    public void onConnected(Bundle connectionHint) {
        // Cleared before native code is told, so a signIn made from that callback sees the
        // finished state.
        mConnecting = false;
        onConnected();
    }

    @Override
    public void onConnectionSuspended(int i) {
        mConnecting = false;
        // If the client still reports connected, signIn returns without reconnecting.
        signIn();
    }

    // GoogleApiClient.OnConnectionFailedListener

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Native code hears of the failure even when a resolution screen follows, so it can see a
        // failure and then a later onConnected. mConnecting stays true across the resolution so
        // its result is accepted; without one the attempt ends here, so a later signIn can retry.
        onConnectionFailed();
        if (connectionResult.hasResolution()) {
            try {
                // The activity must pass its results to onActivityResult, or the RC_RESOLVE result
                // is never seen and mConnecting stays true.
                connectionResult.startResolutionForResult(mActivity, RC_RESOLVE);
            } catch (Exception e) {
                // Try connecting again
                mGoogleApiClient.connect();
            }
        } else {
            mConnecting = false;
        }
    }

    /**
     * Static, so native code receives the event without a reference to this instance.
     */
    private static native void onConnected();

    private static native void onConnectionFailed();
}
