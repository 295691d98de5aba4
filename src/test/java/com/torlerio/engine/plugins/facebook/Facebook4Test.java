/*
 * Robolectric tests of Facebook4 that read its results from the callbacks the Engine stub records.
 * Before each test the activity is started, any leftover login is logged out and the looper is
 * idled, then the events are reset. After each test it logs out again before destroying the
 * activity. Calls made while logged out, or with input that is not an image, report at once.
 * Completed requests report only after the main looper is idled.
 */
package com.torlerio.engine.plugins.facebook;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.appevents.AppEventsLogger;
import com.torlerio.engine.AWMainActivity;
import com.torlerio.enginestub.Engine;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Facebook4Test {

    private ActivityController<AWMainActivity> app;
    private Facebook4 fb;

    @Before
    public void startApp() {
        Engine.reset();
        app = Robolectric.buildActivity(AWMainActivity.class).setup();
        fb = Facebook4.getInstance();
        fb.logout(); // the current token outlives a test
        idle();
        // Reset after the logout, so its onTokenChanged callback stays out of the events the test
        // expects.
        Engine.reset();
    }

    @After
    public void stopApp() {
        fb.logout();
        idle();
        app.pause().stop().destroy();
    }

    /**
     * Runs everything posted to the main looper, where the asynchronous callbacks arrive.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The JSON text inside a logged callback line. */
    static JSONObject json(String event) throws Exception {
        // Takes the text from the first '{' to the last '}', for example the object inside
        // "downloadUserProfileCallback(2, {...}, 0)".
        return new JSONObject(event.substring(event.indexOf('{'), event.lastIndexOf('}') + 1));
    }

    @Test
    public void loginReportsSuccessAndTheTrackerFollowsTheToken() {
        // A successful login reports status 0, and a token change callback carrying the new token
        // follows.
        fb.login(7, true, true);
        idle();
        assertTrue(fb.isLogged());
        String token = fb.getToken();
        assertEquals(asList("loginCallback(7, 0)", "onTokenChanged(" + token + ")"), Engine.events());

        // logout clears the token at once, but the null token callback arrives only after idling.
        fb.logout();
        assertFalse(fb.isLogged());
        assertNull(fb.getToken());
        idle();
        assertEquals("onTokenChanged(null)", Engine.events().get(2));
    }

    @Test
    public void loggedOutCallsAnswerAtOnceWithoutARequest() {
        // Each of these calls, made while logged out, reports at once with a null result: status 1
        // for the downloads and 2 for the two request calls.
        fb.downloadFriends(1);
        fb.downloadUserProfile(2);
        fb.downloadUserEmail(3);
        fb.downloadUserName("100001", 4);
        fb.sendRequest("Help!", "5", "lives", 5);
        fb.sendRequests("Help!", new String[] {"5"}, "lives", 6);
        List<String> expected = asList("downloadFriendsCallback(1, null, 1)",
                "downloadUserProfileCallback(2, null, 1)", "downloadUserEmailCallback(3, null, 1)",
                "downloadUserNameCallback(4, null, null, 1)", "sendRequestCallback(5, null, 2)",
                "sendRequestCallback(6, null, 2)");
        assertEquals(expected, Engine.events());
        // Idling adds nothing, which shows that no request was queued.
        idle();
        assertEquals(expected, Engine.events());
    }

    @Test
    public void graphCallsReportTheSignedInUser() throws Exception {
        // Logs in, then resets the events so only the download callbacks are compared.
        fb.login(1, false, true);
        idle();
        Engine.reset();
        fb.downloadUserProfile(2);
        fb.downloadFriends(3);
        fb.downloadUserEmail(4);
        idle();
        List<String> events = Engine.events();
        JSONObject profile = json(events.get(0));
        String id = profile.getString("id");
        String name = profile.getString("name");
        assertTrue(events.get(0).startsWith("downloadUserProfileCallback(2, ") && events.get(0).endsWith(", 0)"));
        // The email comes from the profile, and downloadUserEmail reports just that field.
        assertTrue(profile.getString("email").contains("@"));
        // The signed-in user has no friends, so the result is an empty list with status 0.
        assertEquals("downloadFriendsCallback(3, [], 0)", events.get(1));
        assertEquals("downloadUserEmailCallback(4, " + new JSONObject().put("email", profile.getString("email"))
                + ", 0)", events.get(2));

        fb.downloadUserName(id, 5);
        // An unknown user id gives a null id and name with status 2.
        fb.downloadUserName("no-such-user", 6);
        idle();
        assertEquals(asList("downloadUserNameCallback(5, " + id + ", " + name + ", 0)",
                "downloadUserNameCallback(6, null, null, 2)"), Engine.events().subList(3, 5));
    }

    @Test
    public void shareLinkAndPhoto() {
        fb.shareLink("https://example.com/game", "A game", "Game", "https://example.com/p.png", "Play", 1);
        // Three bytes that are not an image fail at once with status 2, ahead of the link share,
        // which reports only after idling.
        fb.share(new byte[] {1, 2, 3}, 2);
        assertEquals(asList("shareCallback(2, 2)"), Engine.events());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4x4 PNG can be decoded, so this share succeeds after idling.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        fb.share(png.toByteArray(), 3);
        idle();
        // After idling, the link share (1) reports ahead of the photo share (3).
        assertEquals(asList("shareCallback(2, 2)", "shareCallback(1, 0)", "shareCallback(3, 0)"), Engine.events());
    }

    @Test
    public void requestsAndInvite() {
        fb.login(1, true, false);
        idle();
        Engine.reset();
        // A comma-separated recipient string is reported back as separate ids.
        fb.sendRequest("Help!", "11,12", "lives", 2);
        fb.sendRequests("Help!", new String[] {"13", "14"}, null, 3);
        // A null recipient array fails with status 1.
        fb.sendRequests("Help!", null, "lives", 4);
        fb.sendInvite("https://example.com/app", "https://example.com/i.png", 5);
        idle();
        assertEquals(asList("sendRequestCallback(2, [11, 12], 0)", "sendRequestCallback(3, [13, 14], 0)",
                "sendRequestCallback(4, null, 1)", "sendInviteCallback(5, true)"), Engine.events());
    }

    @Test
    public void appEventsReachTheLogger() {
        // Only the tail of the logger's record after this size is compared, so events recorded
        // earlier do not affect the assertion.
        int before = AppEventsLogger.loggedEvents().size();
        Bundle item = new Bundle();
        item.putString("item", "sword");
        fb.logEvent("opened", null);
        fb.logEvent("bought", item);
        fb.logPurchase(0.99, "USD", "iap-1");
        fb.logLevel(3);
        fb.logTutorialCompleted();
        fb.logAppActivate();
        List<String> events = AppEventsLogger.loggedEvents();
        // The helper methods log standard event names for a level reached and for tutorial
        // completion, and activateApp carries the package name.
        assertEquals(asList("opened", "bought {item=sword}", "purchase 0.99 USD {purchaseId=iap-1}",
                "fb_mobile_level_achieved {fb_level=3}", "fb_mobile_tutorial_completion",
                "activateApp " + app.get().getPackageName()), events.subList(before, events.size()));
    }
}
