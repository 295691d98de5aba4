/*
 * Robolectric tests that drive the Chartboost wrapper through caching and showing interstitials
 * and videos, and check the engine callbacks it posts. Each test calls start, which sets the
 * engine ids, builds the activity, runs the wrapper setup and records how many engine events
 * exist. Caching and showing return codes at once, but their results reach the engine only after
 * the main looper is idled. Only events past the recorded mark are compared.
 */
package com.torlerio.pluginmanager.plugins.chartboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChartboostWrapperTest {
    /**
     * Cache calls return -1, 0 or 1 for failed, already cached or started. Show calls return -1 or
     * 1, so STARTED and LOADING share the value 1.
     */
    private static final int FAILED = -1, CACHED = 0, STARTED = 1, LOADING = 1;
    private ActivityController<AWMainActivity> app;
    private ChartboostWrapper chartboost;
    private int mark;

    @Before
    public void setUp() {
        Engine.reset();
        // The reward set here comes back unchanged in the expected onVideoReward(true, 3).
        Engine.set("getVideoReward", 3);
    }

    /**
     * The order matters: the ids have to be in the engine before the activity and the wrapper are
     * set up. The idle and the mark then keep setup's own events out of heard().
     */
    private void start(String appId) {
        Engine.set("getChartboostId", appId);
        Engine.set("getChartboostSignature", "signature");
        app = Robolectric.buildActivity(AWMainActivity.class).setup();
        chartboost = ChartboostWrapper.getInstance();
        chartboost.setup();
        idle();
        mark = Engine.events().size();
    }

    @After
    public void tearDown() {
        app.pause().stop().destroy();
    }

    /**
     * Runs every task posted to the main looper. Wrapper callbacks are delivered there, so no
     * cache or show result is heard until this runs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> heard() {
        List<String> events = Engine.events();
        return events.subList(mark, events.size());
    }

    @Test
    public void interstitialAndVideoCacheThenShowOnce() {
        start("app");
        // The empty location, null and "Default" refer to the same interstitial. Once "" is
        // cached, hasInterstitial(null) is true and caching "Default" answers CACHED.
        assertEquals(STARTED, chartboost.cacheInterstitial(""));
        assertEquals(STARTED, chartboost.cacheVideo("level"));
        idle();
        assertTrue(chartboost.hasInterstitial(null));
        assertEquals(CACHED, chartboost.cacheInterstitial("Default"));
        assertEquals(CACHED, chartboost.cacheVideo("level"));
        assertEquals(LOADING, chartboost.showInterstitial(""));
        assertEquals(LOADING, chartboost.showVideo("level"));
        idle();
        // The second number is 0 for the interstitial and 2 for the video, matching the order of
        // the cache calls. The reward is posted before onSuccessVideo.
        assertEquals(Arrays.asList("onCacheSuccess(4, 0)", "onCacheSuccess(4, 2)", "onSuccessAd()",
                "onVideoReward(true, 3)", "onSuccessVideo()"), heard());
        // A shown ad is used up, so both has-checks turn false after the show.
        assertFalse(chartboost.hasInterstitial(""));
        assertFalse(chartboost.hasVideo("level"));
    }

    @Test
    public void withoutAppIdLoadsFailAndNothingShows() {
        // With an empty app id, caching still reports STARTED. The failure arrives later as
        // onCacheFail, and the shows then fail at once without posting anything.
        start("");
        assertEquals(STARTED, chartboost.cacheInterstitial(""));
        assertEquals(STARTED, chartboost.cacheVideo(""));
        idle();
        assertEquals(FAILED, chartboost.showInterstitial(""));
        assertEquals(FAILED, chartboost.showVideo(""));
        idle();
        assertEquals(Arrays.asList("onCacheFail(4, 0)", "onCacheFail(4, 2)"), heard());
    }

    @Test
    public void engineCanCancelADisplay() {
        start("app");
        chartboost.cacheInterstitial("");
        chartboost.cacheVideo("");
        idle();
        // The cancel flags are set after both ads are cached. The shows still return LOADING, but
        // the engine hears onCancelAd and onCancelVideo in place of the success callbacks.
        Engine.set("shouldCancelAd", true);
        Engine.set("shouldCancelVideo", true);
        assertEquals(LOADING, chartboost.showInterstitial(""));
        assertEquals(LOADING, chartboost.showVideo(""));
        idle();
        assertEquals(Arrays.asList("onCacheSuccess(4, 0)", "onCacheSuccess(4, 2)", "onCancelAd()", "onCancelVideo()"),
                heard());
    }
}
