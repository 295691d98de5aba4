/*
 * Drives the Exponea wrapper against the Infinario SDK under Robolectric and checks the SDK's
 * event queue and the engine stub's recorded calls. Each test starts from a fresh engine stub with
 * a project token, a launched activity and a fixed ANDROID_ID, and then initializes the wrapper
 * for one player. Identify, property updates, tracked events and session events are checked in
 * queue order. Flushing is checked both on demand and through the main looper, and segment answers
 * reach the engine only once that looper runs.
 */
package com.torlerio.pluginmanager.analytics.exponea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.infinario.android.infinariosdk.Infinario;
import com.torlerio.engine.AWMainActivity;
import com.torlerio.enginestub.Engine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ExponeaWrapperTest {
    private ActivityController<AWMainActivity> c;
    private ExponeaWrapper exponea;
    private Infinario sdk;

    @Before
    public void startAndInitialize() {
        // Clears stubbed answers and recorded events, so no earlier test's calls leak into the
        // assertions; the token must be stubbed before the activity is built.
        Engine.reset();
        Engine.set("getExponeaProjectToken", "token-1");
        c = Robolectric.buildActivity(AWMainActivity.class).setup();
        // Set before initialize, because the first test expects this value as the identify cookie.
        Settings.Secure.putString(c.get().getContentResolver(), Settings.Secure.ANDROID_ID, "android-7");
        exponea = ExponeaWrapper.getInstance();
        sdk = Infinario.getInstance(c.get(), "token-1");
        // Emptying the queue here leaves only the identify from initialize, which is why it is the
        // single entry the first test expects.
        sdk.flush();
        exponea.initialize(c.get(), "player-7", false, false);
    }

    @After
    public void stop() {
        c.pause().stop().destroy();
    }

    @Test
    public void initializeIdentifiesCustomerWithAdvertisingIdAsCookie() {
        assertEquals(Arrays.asList("identify {cookie=android-7, registered=player-7}"), sdk.queue());
    }

    @Test
    public void propertiesTrackingSessionsAndFlushReachTheSdk() {
        Map<String, Object> item = Collections.<String, Object>singletonMap("item", "sword");
        exponea.setProperty("level", 3, false);
        exponea.setProperty("coins", 10, true);
        exponea.unsetProperty("level", true);
        exponea.track("open");
        exponea.track("buy", item);
        exponea.track("buy", item, 1000L);
        exponea.trackVirtualPayment("gems", 5, "sword", "weapon");
        exponea.setSessionProperties(Collections.<String, Object>singletonMap("mode", "arena"));
        exponea.setSessionTimeout(60);
        exponea.trackSessionStart();
        exponea.trackSessionEnd();
        List<String> queue = sdk.queue();
        // subList(1, …) skips the identify entry. setProperty with false only stages level=3, so
        // the coins call with true sends both as one update; unsetProperty("level", true) then
        // sends an update holding coins alone.
        assertEquals(Arrays.asList("update {coins=10, level=3}", "update {coins=10}", "open {}",
                "buy {item=sword}", "buy@1000 {item=sword}",
                "virtual_payment {amount=5, currency=gems, item_name=sword, item_type=weapon}",
                "session_start {mode=arena}", "session_end {mode=arena}"), queue.subList(1, queue.size()));

        exponea.flush();
        assertTrue(sdk.queue().isEmpty());
        // With automatic flushing on, the tracked event stays queued until the main looper runs.
        // That flush still happens after flushing is disabled again, so the queue goes from 1 to
        // 0.
        exponea.enableAutomaticFlushing();
        exponea.track("auto");
        exponea.disableAutomaticFlushing();
        assertEquals(1, sdk.queue().size());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sdk.queue().isEmpty());
    }

    @Test
    public void segmentIsAnsweredThroughTheEngineCallbackAndCookieAnswers() {
        // The answer is posted to the main looper. A non-empty segment id answers true with an
        // empty string, and an empty id answers false with null.
        exponea.getCurrentSegment("seg-1", 42L);
        assertFalse(Engine.heard("getCurrentSegmentCallback"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Engine.events().contains("getCurrentSegmentCallback(42, true, )"));
        exponea.getCurrentSegment("", 43L);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Engine.events().contains("getCurrentSegmentCallback(43, false, null)"));
        assertFalse(exponea.getDefaultCookie().isEmpty());
        // The default cookie is the one the SDK itself holds.
        assertEquals(sdk.getCookie(), exponea.getDefaultCookie());
    }
}
