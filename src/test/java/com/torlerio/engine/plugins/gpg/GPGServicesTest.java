/*
 * Checks the Google Play Games plugin using Robolectric's account manager, connectivity and
 * activity-result shadows. Each test builds AWMainActivity, takes the GPGServices singleton and
 * clears Engine events. Sign-in completes on the main looper, so state is checked both before and
 * after idle. Achievement and leaderboard calls are verified through the intent started for result
 * with code 5001, whose extras hold only what was recorded while signed in. A failed connection
 * with no account starts a resolution screen with code 5000, and the result fed back to it decides
 * whether sign-in is tried again.
 */
package com.torlerio.engine.plugins.gpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.torlerio.engine.AWMainActivity;
import com.torlerio.enginestub.Engine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.Arrays;
import java.util.Collections;

/** The stand-in signs in with the device's Google account and asks for one when there is none. */
@RunWith(RobolectricTestRunner.class)
public class GPGServicesTest {
    private ActivityController<AWMainActivity> controller;
    /**
     * Shadow of the activity, used to read intents started for a result and to feed results back.
     */
    private ShadowActivity activity;
    private GPGServices gpg;

    @Before
    public void start() {
        Engine.reset();
        controller = Robolectric.buildActivity(AWMainActivity.class).setup();
        activity = shadowOf(controller.get());
        gpg = GPGServices.getInstance();
        // Drops events emitted while the activity starts.
        Engine.reset();
    }

    @After
    public void end() {
        controller.pause().stop().destroy();
    }

    /**
     * Adds or removes a com.google account; sign-in succeeds with one present and fails without,
     * as the tests show.
     */
    private void setAccount(boolean present) {
        if (present)
            shadowOf(AccountManager.get(controller.get())).addAccount(new Account("player@example.com", "com.google"));
        else
            shadowOf(AccountManager.get(controller.get())).removeAllAccounts();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, where the connection result is delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Leaves the plugin signed in and asserts it, so later steps start from an authorised state.
     */
    private void signInConnected() {
        setAccount(true);
        gpg.signIn();
        idle();
        assertTrue(gpg.isAuthorized());
    }

    @Test
    public void signInIsHeardAndStateFollowsUntilSignOut() {
        assertFalse(gpg.isAuthorized());
        setAccount(true);
        gpg.signIn();
        // Right after signIn the attempt is pending: in progress, not yet authorised, and
        // onConnected not yet heard.
        assertTrue(gpg.isAuthorizationInProgress());
        assertFalse(gpg.isAuthorized());
        assertFalse(Engine.heard("onConnected"));

        idle();
        // Exactly one event arrives once the looper runs.
        assertEquals(Collections.singletonList("onConnected()"), Engine.events());
        assertTrue(gpg.isAuthorized());
        assertFalse(gpg.isAuthorizationInProgress());

        // Sign-out clears both flags at once, without idle.
        gpg.signOut();
        assertFalse(gpg.isAuthorized());
        assertFalse(gpg.isAuthorizationInProgress());
    }

    @Test
    public void achievementsReachTheServiceOnlyWhileSignedIn() {
        // Before sign-in these calls are dropped, so no screen starts and "ach-early" and the 100
        // steps are never recorded.
        gpg.unlockAchievement("ach-early");
        gpg.incrementAchievement("ach-steps", 100);
        gpg.showAchievementsScreen();
        assertNull(activity.getNextStartedActivityForResult());

        signInConnected();
        gpg.unlockAchievement("ach-first-win");
        gpg.incrementAchievement("ach-steps", 2);
        // Increments add up: 2 + 3 gives 5 steps, with the 100 from before sign-in not counted.
        gpg.incrementAchievement("ach-steps", 3);
        gpg.showAchievementsScreen();
        IntentForResult shown = activity.getNextStartedActivityForResult();
        assertEquals(5001, shown.requestCode);
        assertTrue(shown.intent.getStringArrayListExtra("unlocked").contains("ach-first-win"));
        assertFalse(shown.intent.getStringArrayListExtra("unlocked").contains("ach-early"));
        assertEquals(5, shown.intent.getBundleExtra("steps").getInt("ach-steps"));

        // After sign-out the unlock is ignored and the screen no longer opens.
        gpg.signOut();
        gpg.unlockAchievement("ach-after");
        gpg.showAchievementsScreen();
        assertNull(activity.getNextStartedActivityForResult());
    }

    @Test
    public void leaderboardsReachTheServiceOnlyWhileSignedIn() {
        // Scores and both screen calls before sign-in leave no started activity.
        gpg.submitScore("lb-early", 900);
        gpg.showLeaderBoardsScreen();
        gpg.showLeaderBoardsScreen("lb-early");
        assertNull(activity.getNextStartedActivityForResult());

        signInConnected();
        gpg.submitScore("lb-distance", 70);
        // The later, lower score of 50 doesn't replace the 70 shown in the score extra.
        gpg.submitScore("lb-distance", 50);
        gpg.showLeaderBoardsScreen("lb-distance");
        IntentForResult one = activity.getNextStartedActivityForResult();
        assertEquals(5001, one.requestCode);
        assertEquals("lb-distance", one.intent.getStringExtra("leaderboard_id"));
        assertEquals(70L, one.intent.getLongExtra("score", -1));
        gpg.showLeaderBoardsScreen();
        IntentForResult all = activity.getNextStartedActivityForResult();
        assertEquals(5001, all.requestCode);
        // The all-leaderboards screen carries a bundle of scores by leaderboard id, without the id
        // submitted before sign-in.
        assertEquals(70L, all.intent.getBundleExtra("scores").getLong("lb-distance"));
        assertFalse(all.intent.getBundleExtra("scores").containsKey("lb-early"));
    }

    /** Fails without an account; the user adds one on the resolution screen and answers with the code. */
    private void failThenResolve(int resultCode) {
        // With no account the attempt fails with a single onConnectionFailed event.
        setAccount(false);
        gpg.signIn();
        idle();
        assertEquals(Collections.singletonList("onConnectionFailed()"), Engine.events());
        assertFalse(gpg.isAuthorized());
        IntentForResult resolution = activity.getNextStartedActivityForResult();
        assertEquals(5000, resolution.requestCode);

        // The account is added before the result arrives, so the retry can connect.
        setAccount(true);
        // Feeds the resolution's own intent back with the given result code and no data.
        activity.receiveResult(resolution.intent, resultCode, null);
        idle();
    }

    @Test
    public void resolvedFailureSignsInAgainOnOkOr10001() {
        // Both RESULT_OK and 10001 must trigger a second sign-in that succeeds.
        for (int resultCode : new int[] {Activity.RESULT_OK, 10001}) {
            // Each round compares its own two events.
            Engine.reset();
            failThenResolve(resultCode);
            assertEquals(Arrays.asList("onConnectionFailed()", "onConnected()"), Engine.events());
            assertTrue(gpg.isAuthorized());
            // Signs out so the next round starts from the failing state.
            gpg.signOut();
        }
    }

    @Test
    public void otherResolutionResultEndsTheAttempt() {
        failThenResolve(Activity.RESULT_CANCELED);
        // A cancelled resolution adds no event and leaves neither state flag set.
        assertEquals(Collections.singletonList("onConnectionFailed()"), Engine.events());
        assertFalse(gpg.isAuthorized());
        assertFalse(gpg.isAuthorizationInProgress());

        gpg.signIn(); // a new attempt is allowed again
        idle();
        assertTrue(Engine.heard("onConnected"));
    }

    @Test
    public void failureWithoutResolutionEndsTheAttempt() {
        setAccount(true);
        // The online network is saved so it can be restored; with no active network, sign-in fails
        // even though an account exists.
        ConnectivityManager connectivity = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        gpg.signIn();
        idle();
        assertEquals(Collections.singletonList("onConnectionFailed()"), Engine.events());
        // This failure starts no resolution screen.
        assertNull(activity.getNextStartedActivityForResult());

        // With the network back, a new attempt succeeds, so the failed one had ended.
        network.setActiveNetworkInfo(online);
        gpg.signIn();
        idle();
        assertTrue(gpg.isAuthorized());
    }
}
