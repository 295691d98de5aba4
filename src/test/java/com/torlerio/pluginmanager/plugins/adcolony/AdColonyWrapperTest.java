/*
 * Exercises the AdColony wrapper's rewarded video lifecycle through the engine stub, under
 * Robolectric. Each test stubs the zone id, and then start stubs an app id, launches the activity
 * and runs setup. Caching, showing, rewarding and expiry are checked through return codes and
 * through engine callbacks that only appear after the main looper is idled.
 */
package com.torlerio.pluginmanager.plugins.adcolony;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torlerio.engine.AWMainActivity;
import com.torlerio.enginestub.Engine;
import com.torlerio.pluginmanager.PluginManager.AdShowCode;
import com.torlerio.pluginmanager.PluginManager.CacheCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdColonyWrapperTest {
    private ActivityController<AWMainActivity> app;

    @Before
    public void reset() {
        Engine.reset();
        // Only this configured zone gets filled; the other zone used below is reported as a cache
        // failure.
        Engine.set("getAdColonyZoneId", "zone");
    }

    @After
    public void stop() {
        app.pause().stop().destroy();
    }

    private AdColonyWrapper start(String appId) {
        // The app id is stubbed before setup, which reads it; an empty id leaves the wrapper
        // unconfigured.
        Engine.set("getAdColonyAppId", appId);
        app = Robolectric.buildActivity(AWMainActivity.class).setup();
        AdColonyWrapper adColony = AdColonyWrapper.getInstance();
        adColony.setup();
        return adColony;
    }

    /**
     * Runs pending main-looper work first, because the wrapper's engine callbacks are posted
     * there; it then returns the last n events.
     */
    private static List<String> idleAndTail(int n) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> events = Engine.events();
        return events.subList(events.size() - n, events.size());
    }

    @Test
    public void videoIsCachedShownRewardedAndUsedUp() {
        Engine.set("getVideoReward", 9);
        AdColonyWrapper adColony = start("app");
        // A null or empty zone means the configured zone. The first request only starts caching
        // and reports success later, and a second request on a held video answers CACHED.
        assertEquals(CacheCode.CACHING_STARTED.value, adColony.cacheVideo(null));
        assertEquals(Arrays.asList("onCacheSuccess(1, 2)"), idleAndTail(1));
        assertTrue(adColony.hasVideo(""));
        assertEquals(CacheCode.CACHED.value, adColony.cacheVideo(""));
        assertEquals(AdShowCode.LOADING.value, adColony.showVideo(null));
        // Playback is bracketed by mute and unmute, and the stubbed reward of 9 arrives after the
        // success callback; the video is then used up.
        assertEquals(Arrays.asList("muteSound()", "unmuteSound()", "onSuccessVideo()", "onVideoReward(true, 9)"), idleAndTail(4));
        assertFalse(adColony.hasVideo(null));
    }

    @Test
    public void unconfiguredFailsSilentlyAndUnknownZoneIsNotFilled() {
        AdColonyWrapper adColony = start("");
        int heard = Engine.events().size();
        assertEquals(CacheCode.FAILED.value, adColony.cacheVideo(null));
        assertEquals(AdShowCode.FAILED.value, adColony.showVideo(null));
        shadowOf(Looper.getMainLooper()).idle();
        // No engine call is heard at all while unconfigured.
        assertEquals(heard, Engine.events().size());

        Engine.set("getAdColonyAppId", "app");
        // Setup can be run again once an app id exists. An unknown zone still starts caching but
        // then reports failure and holds nothing.
        adColony.setup();
        assertEquals(CacheCode.CACHING_STARTED.value, adColony.cacheVideo("other"));
        assertEquals(Arrays.asList("onCacheFail(1, 2)"), idleAndTail(1));
        assertFalse(adColony.hasVideo("other"));
    }

    @Test
    public void expiredVideoIsReplaced() {
        AdColonyWrapper adColony = start("app");
        adColony.cacheVideo(null);
        idleAndTail(1);
        // At 59 minutes the held video is untouched; at 60 minutes (59 + 1) it is reloaded, which
        // gives a second success, and it stays showable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(59));
        assertEquals(1, Collections.frequency(Engine.events(), "onCacheSuccess(1, 2)"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(2, Collections.frequency(Engine.events(), "onCacheSuccess(1, 2)"));
        assertTrue(adColony.hasVideo(null));
        assertEquals(AdShowCode.LOADING.value, adColony.showVideo(null));
    }
}
