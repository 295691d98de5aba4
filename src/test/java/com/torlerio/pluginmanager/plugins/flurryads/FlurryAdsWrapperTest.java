/*
 * Robolectric tests of the Flurry Ads wrapper covering rewarded-video fetching, showing and use,
 * and how placements map to ad spaces. Every test gets a default ad space, and start sets the app
 * id before building the activity and running the wrapper setup. Results reach the engine on the
 * main looper and are read with idleAndTail. One test also checks the wrapper's log output for the
 * ad space it fetched.
 */
package com.torlerio.pluginmanager.plugins.flurryads;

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
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlurryAdsWrapperTest {
    private ActivityController<AWMainActivity> app;

    @Before
    public void reset() {
        Engine.reset();
        Engine.set("getFlurryVideoAdSpace", "space");
    }

    @After
    public void stop() {
        app.pause().stop().destroy();
    }

    /**
     * The app id has to be in the engine before the activity and setup run, so start takes it as a
     * parameter.
     */
    private FlurryAdsWrapper start(String appId) {
        Engine.set("getFlurryAppId", appId);
        app = Robolectric.buildActivity(AWMainActivity.class).setup();
        FlurryAdsWrapper flurry = FlurryAdsWrapper.getInstance();
        flurry.setup();
        return flurry;
    }

    private static List<String> idleAndTail(int n) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> events = Engine.events();
        return events.subList(events.size() - n, events.size());
    }

    @Test
    public void videoIsCachedShownRewardedAndUsedUp() {
        Engine.set("getVideoReward", 5);
        FlurryAdsWrapper flurry = start("key");
        // Null and "" both use the default ad space "space".
        assertEquals(CacheCode.CACHING_STARTED.value, flurry.cacheVideo(null));
        assertEquals(Arrays.asList("onCacheSuccess(6, 2)"), idleAndTail(1));
        assertTrue(flurry.hasVideo(""));
        assertEquals(CacheCode.CACHED.value, flurry.cacheVideo(""));
        assertEquals(AdShowCode.LOADING.value, flurry.showVideo(null));
        assertEquals(Arrays.asList("onVideoReward(true, 5)", "onSuccessVideo()"), idleAndTail(2));
        assertFalse(flurry.hasVideo(null));
        // After the show the ad is gone, so the next cache starts a new fetch instead of returning
        // CACHED.
        assertEquals(CacheCode.CACHING_STARTED.value, flurry.cacheVideo(null));
    }

    @Test
    public void withoutAppIdFetchesFailAndNothingShows() {
        // An empty app id does not refuse the fetch. It fails later with onCacheFail, and the show
        // then returns FAILED without posting any event.
        FlurryAdsWrapper flurry = start("");
        assertEquals(CacheCode.CACHING_STARTED.value, flurry.cacheVideo(null));
        assertEquals(Arrays.asList("onCacheFail(6, 2)"), idleAndTail(1));
        int heard = Engine.events().size();
        assertEquals(AdShowCode.FAILED.value, flurry.showVideo(null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(heard, Engine.events().size());
    }

    @Test
    public void eachPlacementFetchesItsOwnAdSpaceWithoutADefault() {
        // The default ad space is cleared, so each named placement must fetch under its own name.
        // The log line "onFetched: shop_video" shows that it did.
        Engine.set("getFlurryVideoAdSpace", "");
        Engine.set("isTestMode", true);
        Engine.set("getVideoReward", 5);
        FlurryAdsWrapper flurry = start("key");
        assertEquals(CacheCode.CACHING_STARTED.value, flurry.cacheVideo("shop_video"));
        flurry.cacheVideo("a");
        assertEquals(Arrays.asList("onCacheSuccess(6, 2)", "onCacheSuccess(6, 2)"), idleAndTail(2));
        assertTrue(ShadowLog.getLogsForTag("FlurryAdsWrapper").toString().contains("onFetched: shop_video"));
        // "b" was never fetched, so it has no ad; without a default ad space there is no fallback.
        assertFalse(flurry.hasVideo("b"));
        assertTrue(flurry.hasVideo("shop_video"));
        assertEquals(AdShowCode.LOADING.value, flurry.showVideo("shop_video"));
        assertEquals(Arrays.asList("onVideoReward(true, 5)", "onSuccessVideo()"), idleAndTail(2));
        // Showing "shop_video" uses up only that placement's ad, and "a" keeps its own.
        assertTrue(flurry.hasVideo("a"));
        assertFalse(flurry.hasVideo("shop_video"));
        // A placement whose ad was shown can be fetched again, and it becomes available once more
        // after the idle.
        assertEquals(CacheCode.CACHING_STARTED.value, flurry.cacheVideo("shop_video"));
        assertEquals(Arrays.asList("onCacheSuccess(6, 2)"), idleAndTail(1));
        assertTrue(flurry.hasVideo("shop_video"));
    }
}
