/*
 * Robolectric tests of the Facebook Audience Network wrapper covering interstitial and
 * rewarded-video caching, showing and use, the choice of placement, and offline loads. Each test
 * sets engine keys, then calls start to build the activity and run the wrapper setup. Return codes
 * are compared against the PluginManager CacheCode and AdShowCode values. Engine callbacks are
 * read after idling the main looper through idleAndTail.
 */
package com.torlerio.pluginmanager.plugins.facebookan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookANWrapperTest {
    private ActivityController<AWMainActivity> app;

    @Before
    public void reset() {
        // The activity is created only in start, so the teardown depends on every test calling
        // start.
        Engine.reset();
    }

    @After
    public void stop() {
        app.pause().stop().destroy();
    }

    private FacebookANWrapper start() {
        app = Robolectric.buildActivity(AWMainActivity.class).setup();
        FacebookANWrapper fan = FacebookANWrapper.getInstance();
        fan.setup();
        return fan;
    }

    /**
     * Drains the main looper, then returns the last n engine events. If fewer than n events exist,
     * subList throws IndexOutOfBoundsException.
     */
    private static List<String> idleAndTail(int n) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> events = Engine.events();
        return events.subList(events.size() - n, events.size());
    }

    @Test
    public void interstitialIsCachedShownAndUsedUp() {
        Engine.set("getFacebookANInterstitialPlacement", "fan-i");
        FacebookANWrapper fan = start();
        // A null placement falls back to the one from the engine key. The empty string and null
        // are treated the same way in the has-checks below.
        assertEquals(CacheCode.CACHING_STARTED.value, fan.cacheInterstitial(null));
        assertEquals(Arrays.asList("onCacheSuccess(5, 0)"), idleAndTail(1));
        assertTrue(fan.hasInterstitial(""));
        assertEquals(CacheCode.CACHED.value, fan.cacheInterstitial(null));
        assertEquals(AdShowCode.LOADING.value, fan.showInterstitial(null));
        assertEquals(Arrays.asList("onSuccessAd()"), idleAndTail(1));
        // A shown interstitial is used up, so a new cache is needed before the next show.
        assertFalse(fan.hasInterstitial(null));
    }

    @Test
    public void rewardedVideoRewardsThenSucceeds() {
        Engine.set("getFacebookANVideoPlacement", "fan-v");
        Engine.set("getVideoReward", 7);
        FacebookANWrapper fan = start();
        assertEquals(CacheCode.CACHING_STARTED.value, fan.cacheVideo(""));
        assertEquals(Arrays.asList("onCacheSuccess(5, 2)"), idleAndTail(1));
        assertTrue(fan.hasVideo(null));
        assertEquals(AdShowCode.LOADING.value, fan.showVideo(null));
        // The reward of 7 is posted before onSuccessVideo.
        assertEquals(Arrays.asList("onVideoReward(true, 7)", "onSuccessVideo()"), idleAndTail(2));
        assertFalse(fan.hasVideo(null));
    }

    @Test
    public void withoutPlacementEverythingFailsSilently() {
        // Without any placement key, every call returns FAILED at once and nothing is posted. The
        // event count stays unchanged even after idling.
        FacebookANWrapper fan = start();
        int heard = Engine.events().size();
        assertEquals(CacheCode.FAILED.value, fan.cacheInterstitial(null));
        assertEquals(CacheCode.FAILED.value, fan.cacheVideo(""));
        assertEquals(AdShowCode.FAILED.value, fan.showInterstitial(null));
        assertEquals(AdShowCode.FAILED.value, fan.showVideo(null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(heard, Engine.events().size());
    }

    @Test
    public void loadedAdCountsOnlyForItsPlacement() {
        // Both sources are set, and the loaded ad counts for "from-config", not "from-keys". The
        // fan_interstitial_id value therefore decides the default placement.
        Engine.set("getFacebookANInterstitialPlacement", "from-keys");
        Engine.set("fan_interstitial_id", "from-config");
        FacebookANWrapper fan = start();
        fan.cacheInterstitial(null);
        idleAndTail(1);
        assertTrue(fan.hasInterstitial("from-config"));
        assertFalse(fan.hasInterstitial("from-keys"));
        // Showing a placement that was never loaded fails at once. Caching it then works on its
        // own.
        assertEquals(AdShowCode.FAILED.value, fan.showInterstitial("other"));
        assertEquals(CacheCode.CACHING_STARTED.value, fan.cacheInterstitial("other"));
        assertEquals(Arrays.asList("onCacheSuccess(5, 0)"), idleAndTail(1));
        assertTrue(fan.hasInterstitial("other"));
        // After "other" loads, the default placement no longer has an ad, although it did at the
        // earlier check. Only one interstitial is held at a time, tied to the placement it was
        // loaded for.
        assertFalse(fan.hasInterstitial(null));
    }

    @Test
    public void offlineLoadsAreHeardAsCacheFail() {
        FacebookANWrapper fan = start();
        // No active network is reported from here on. Explicit placements are passed so the calls
        // are not refused for lack of an engine key; they return CACHING_STARTED, and the failures
        // arrive as onCacheFail.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(CacheCode.CACHING_STARTED.value, fan.cacheInterstitial("p"));
        assertEquals(CacheCode.CACHING_STARTED.value, fan.cacheVideo("p"));
        assertEquals(Arrays.asList("onCacheFail(5, 0)", "onCacheFail(5, 2)"), idleAndTail(2));
        assertFalse(fan.hasInterstitial("p") || fan.hasVideo("p"));
    }
}
