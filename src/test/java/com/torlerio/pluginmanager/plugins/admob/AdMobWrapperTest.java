/*
 * Tests the AdMob wrapper's interstitial and rewarded video paths under Robolectric, using the
 * engine stub for ad unit ids and the reward, and reading the engine callbacks it records. start
 * launches the activity, optionally runs setup, drains the main looper and marks the event count,
 * so heard returns only what the test itself causes. Interstitials are kept per ad unit, while one
 * video object follows whichever unit was last asked for. Load failures are driven by building the
 * SDK listeners directly on private wrapper state reached by reflection.
 */
package com.torlerio.pluginmanager.plugins.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.torlerio.engine.AWMainActivity;
import com.torlerio.enginestub.Engine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdMobWrapperTest {
    /**
     * Return codes as plain ints; starting a cache and starting a show share the value 1.
     */
    private static final int FAILED = -1, CACHED = 0, STARTED = 1, LOADING = 1;
    private ActivityController<AWMainActivity> app;
    private AdMobWrapper admob;
    /**
     * Engine event count taken after start; heard slices from here.
     */
    private int mark;

    @Before
    public void setUp() {
        Engine.reset();
        Engine.set("getVideoReward", 5);
    }

    private void start(boolean setup) {
        app = Robolectric.buildActivity(AWMainActivity.class).setup();
        admob = AdMobWrapper.getInstance();
        // Passing false lets a test call the wrapper before setup has run.
        if (setup)
            admob.setup();
        // Drained before marking, so anything that setup posts is not counted as the test's own
        // events.
        idle();
        mark = Engine.events().size();
    }

    @After
    public void tearDown() {
        app.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> heard() {
        List<String> events = Engine.events();
        return events.subList(mark, events.size());
    }

    @Test
    public void interstitialCachesThenShowsOnce() {
        Engine.set("getAdMobInterstitialId", "unit-1");
        start(true);
        // An empty unit resolves to the configured unit-1. A second request during the load still
        // answers STARTED, and only one success follows, so both requests share one load.
        assertEquals(STARTED, admob.cacheInterstitial(""));
        assertEquals(STARTED, admob.cacheInterstitial("unit-1"));
        idle();
        assertEquals(Arrays.asList("onCacheSuccess(2, 0)"), heard());
        assertTrue(admob.hasInterstitial("unit-1"));
        assertEquals(CACHED, admob.cacheInterstitial(""));
        // Showing consumes the interstitial: one onSuccessAd, after which nothing is held.
        assertEquals(LOADING, admob.showInterstitial(""));
        idle();
        assertEquals(Arrays.asList("onCacheSuccess(2, 0)", "onSuccessAd()"), heard());
        assertFalse(admob.hasInterstitial(""));
    }

    @Test
    public void rewardedVideoCachesThenShowsAndRewards() {
        Engine.set("getAdMobVideoId", "vid-1");
        start(true);
        assertEquals(STARTED, admob.cacheVideo(""));
        idle();
        assertTrue(admob.hasVideo("vid-1"));
        assertEquals(CACHED, admob.cacheVideo(null));
        assertEquals(LOADING, admob.showVideo(""));
        idle();
        // Here the reward arrives before the success callback, and the stubbed 5 is passed
        // through.
        assertEquals(Arrays.asList("onCacheSuccess(2, 2)", "onVideoReward(true, 5)", "onSuccessVideo()"), heard());
        assertFalse(admob.hasVideo(""));
    }

    @Test
    public void nothingToLoadAnswersFailedAndIsSilent() {
        start(false);
        // Before setup the video answers FAILED. After setup with no ids stubbed, the interstitial
        // calls fail too, and no callback is ever heard.
        assertEquals(FAILED, admob.cacheVideo("vid-1"));
        assertEquals(FAILED, admob.showVideo("vid-1"));
        admob.setup();
        assertEquals(FAILED, admob.cacheInterstitial(""));
        assertEquals(FAILED, admob.showInterstitial(null));
        assertFalse(admob.hasInterstitial(""));
        idle();
        assertEquals(Collections.emptyList(), heard());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void failedLoadsAreHeardAndClearTheLoadedState() throws Exception {
        Engine.set("getAdMobInterstitialId", "unit-1");
        start(true);
        // No video ad unit: nothing to load.
        assertEquals(FAILED, admob.cacheVideo(""));
        admob.cacheInterstitial("");
        idle();
        assertFalse(admob.hasVideo(""));
        // Later loads fail the way the SDK reports it: through the video's and the unit's listener.
        Field video = AdMobWrapper.class.getDeclaredField("video");
        video.setAccessible(true);
        new AdMobVideoListener((AdMobWrapper.Video) video.get(admob)).onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        Field field = AdMobWrapper.class.getDeclaredField("interstitials");
        field.setAccessible(true);
        new AdMobInterstitialListener(((Map<String, AdMobWrapper.Interstitial>) field.get(admob)).get("unit-1"))
                .onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        assertEquals(Arrays.asList("onCacheSuccess(2, 0)", "onCacheFail(2, 2)", "onCacheFail(2, 0)"), heard());
        assertFalse(admob.hasInterstitial(""));
        assertEquals(STARTED, admob.cacheInterstitial(""));
    }

    @Test
    public void interstitialsArePerUnitAndTheVideoFollowsItsAdUnit() {
        Engine.set("getAdMobInterstitialId", "unit-1");
        Engine.set("getAdMobVideoId", "vid-1");
        start(true);
        // Explicit units override the configured ones. unit-2 is held while unit-1 is not, so
        // showing unit-1 fails, and the video now belongs to vid-2, so vid-1 cannot be shown.
        admob.cacheInterstitial("unit-2");
        admob.cacheVideo("vid-2");
        idle();
        assertTrue(admob.hasInterstitial("unit-2"));
        assertFalse(admob.hasInterstitial(""));
        assertEquals(FAILED, admob.showInterstitial("unit-1"));
        assertTrue(admob.hasVideo("vid-2"));
        assertFalse(admob.hasVideo(""));
        assertEquals(FAILED, admob.showVideo("vid-1"));
        // Asking for the configured unit moves the video to it; the ad already held is reused.
        assertEquals(STARTED, admob.cacheVideo(""));
        assertFalse(admob.hasVideo("vid-2"));
        idle();
        assertTrue(admob.hasVideo("vid-1"));
        // One success for unit-2 and two for the video, one on vid-2 and one after it moved to
        // vid-1.
        assertEquals(Arrays.asList("onCacheSuccess(2, 0)", "onCacheSuccess(2, 2)", "onCacheSuccess(2, 2)"), heard());
    }
}
