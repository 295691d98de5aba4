/*
 * Drives the Facebook plugin inside a Robolectric activity and checks the callback strings it
 * reports to Engine, whose event list each test reads and clears with Engine.reset. Setup
 * initialises the Facebook singleton with the activity, logs out and runs the main looper, then
 * clears events so each test compares only what its own calls produce. The login helper signs in,
 * downloads the profile and hands back that callback parsed with json. Every asynchronous call is
 * completed by idle before the event list is read.
 */
package com.torlerio.engine.plugins.facebook;

import static com.torlerio.engine.plugins.facebook.Facebook4Test.idle;
import static com.torlerio.engine.plugins.facebook.Facebook4Test.json;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    private ActivityController<AWMainActivity> app;
    private Facebook fb;

    @Before
    public void startApp() {
        // Clears events and values left by an earlier test before the activity starts.
        Engine.reset();
        app = Robolectric.buildActivity(AWMainActivity.class).setup();
        fb = Facebook.getInstance();
        fb.init(app.get());
        fb.onCreate();
        fb.logout(); // the current token outlives a test
        // Runs the main looper so work queued by the logout finishes before the events are
        // cleared.
        idle();
        // Drops the events from init, onCreate and logout, so tests can compare exact event lists.
        Engine.reset();
    }

    @After
    public void stopApp() {
        // Logs out before teardown so the next test also starts signed out.
        fb.logout();
        idle();
        app.pause().stop().destroy();
    }

    /**
     * Signs in with callback id 1 after setting the permissions Engine will report, then downloads
     * the profile with id 2. The profile callback is the last event; its JSON is returned after
     * the events are cleared, so callers see only their own calls.
     */
    private JSONObject login() throws Exception {
        Engine.set("getPermissions", new String[] {"public_profile", "user_friends"});
        fb.login(1);
        idle();
        fb.downloadUserProfile(2);
        idle();
        // Read before reset, which would empty the list.
        List<String> events = Engine.events();
        Engine.reset();
        return json(events.get(events.size() - 1));
    }

    /** The last message logged under the tag that starts with the prefix, without the prefix. */
    private static String logged(String tag, String prefix) {
        // Stays null when nothing matches; each later match overwrites the earlier one, so the
        // last wins. An empty prefix matches every message.
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.startsWith(prefix))
                found = item.msg.substring(prefix.length());
        return found;
    }

    @Test
    public void loginAndLogout() {
        fb.login(3);
        idle();
        // The callback echoes id 3 with status 0.
        assertTrue(Engine.events().contains("loginCallback(3, 0)"));
        assertTrue(fb.isLogged());
        assertNotNull(fb.getToken());
        // Logout takes effect at once; both checks run without idle.
        fb.logout();
        assertFalse(fb.isLogged());
        assertNull(fb.getToken());
    }

    @Test
    public void loggedOutCallsAnswerAtOnceWithoutARequest() {
        // Setup left no user signed in, so each call answers synchronously; downloadFullRequest
        // reports nothing at all, leaving five events.
        fb.sendRequest("Help!", "5", "lives", 1);
        fb.sendRequests("Help!", new String[] {"5"}, "lives", 2);
        fb.downloadUserProfile(3);
        fb.downloadFriends(4);
        fb.downloadUserName("100001", 5);
        fb.downloadFullRequest("100002");
        List<String> expected = asList("sendRequestCallback(1, null, 0, 2)", "sendRequestsCallback(2, null, 0, 2)",
                "downloadUserProfileCallback(3, null, 1)", "downloadFriendsCallback(4, null, 1)",
                "downloadUserNameCallback(5, null, 1)");
        // Checked before idle to show the answers came immediately.
        assertEquals(expected, Engine.events());
        idle();
        // Unchanged after idle, so nothing was queued behind the immediate answers.
        assertEquals(expected, Engine.events());
    }

    @Test
    public void graphCallsReportTheSignedInUser() throws Exception {
        JSONObject profile = login();
        String id = profile.getString("id");
        assertTrue(profile.getString("name").length() > 0);
        assertTrue(profile.has("email"));
        // Friends come back as an empty list with status 0; the signed-in user's name lookup
        // returns an id and name object, while an unknown id gives null with status 2.
        fb.downloadFriends(3);
        fb.downloadUserName(id, 4);
        fb.downloadUserName("no-such-user", 5);
        idle();
        // Built with id before name so its string form matches the callback's object in the string
        // comparison.
        JSONObject user = new JSONObject().put("id", id).put("name", profile.getString("name"));
        assertEquals(asList("downloadFriendsCallback(3, [], 0)", "downloadUserNameCallback(4, " + user + ", 0)",
                "downloadUserNameCallback(5, null, 2)"), Engine.events());

        fb.sendGraphRequest(id);
        idle();
        // The empty prefix takes the last message under the tag, which must contain the user's
        // name.
        assertTrue(logged("Facebook", "").contains(profile.getString("name")));
    }

    @Test
    public void shareLink() {
        // Shared without logging in first; the callback still reports status 0.
        fb.share("Game", "Play", "https://example.com/p.png", "https://example.com/game", 1);
        idle();
        assertEquals(asList("shareCallback(1, 0)"), Engine.events());
    }

    @Test
    public void requestsThenFullRequestDeliversAndDeletesIt() throws Exception {
        JSONObject profile = login();
        fb.sendRequest("Help!", "21", "lives", 1);
        fb.sendRequests("Help!", new String[] {"22", "23"}, "gift", 2);
        idle();
        // Each reply lists the recipients in brackets, then their count and status 0: one for
        // "21", two for "22" and "23".
        assertEquals(asList("sendRequestCallback(1, [21], 1, 0)", "sendRequestsCallback(2, [22, 23], 2, 0)"),
                Engine.events());

        // Facebook hands no request id to the engine; Facebook4 logs the one it sent.
        Facebook4.getInstance().sendRequest("Help!", "24", "gift:7", 3);
        idle();
        // The prefix is cut off, leaving only the request id.
        String requestId = logged("Facebook4", "sendRequests requestId = ");
        // Cleared so only the full-request callback is compared.
        Engine.reset();
        fb.downloadFullRequest(requestId);
        idle();
        // The delivered request names the signed-in sender's id and name and carries the "gift:7"
        // data passed to Facebook4.
        assertEquals(asList("downloadFullRequestCallback(" + profile.getString("id") + ", "
                + profile.getString("name") + ", gift:7)"), Engine.events());

        // Fetching the same id again adds no event, as the first delivery removed the request.
        fb.downloadFullRequest(requestId);
        idle();
        assertEquals(1, Engine.events().size());
    }
}
