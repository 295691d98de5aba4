/*
 * Checks the AppLovin wrapper under Robolectric. The interstitial loads on its own after setup and
 * restores immersive fullscreen after it hides, while the rewarded video is cached per call and
 * reports its reward. start launches and drains the activity, runs setup and marks the event
 * count, so heard holds only later engine calls. Without a stubbed key, the interstitial calls and
 * showVideo fail, and a video cache still starts but reports failure.
 */
package com.torlerio.pluginmanager.plugins.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.torlerio.engine.AWMainActivity;
import com.torlerio.enginestub.Engine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLovinWrapperTest {
    /**
     * The int return codes; STARTED and LOADING are both 1.
     */
    private static final int FAILED = -1, CACHED = 0, STARTED = 1, LOADING = 1;
    private ActivityController<AWMainActivity> app;
    private AppLovinWrapper applovin;
    private int mark;

    @Before
    public void setUp() {
        Engine.reset();
        Engine.set("getVideoReward", 7);
    }

    private void start() {
        app = Robolectric.buildActivity(AWMainActivity.class).setup();
        // The activity's own posted work is drained before setup, so it stays out of the counted
        // events.
        idle();
        applovin = AppLovinWrapper.getInstance();
        applovin.setup();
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
    public void interstitialLoadsByItselfAndFullScreenReturnsAfterItHides() {
        Engine.set("getAppLovinId", "key");
        start();
        // The load is started by setup rather than by this call. The call answers FAILED while
        // that load is pending, then CACHED once the looper has run, and any unit name is
        // accepted.
        assertEquals(FAILED, applovin.cacheInterstitial(""));
        idle();
        assertEquals(CACHED, applovin.cacheInterstitial(""));
        assertTrue(applovin.hasInterstitial("any"));
        assertEquals(LOADING, applovin.showInterstitial("any"));
        // Showing consumes the held interstitial at once.
        assertFalse(applovin.hasInterstitial("any"));
        idle();
        assertEquals(Arrays.asList("onSuccessAd()"), heard());
        View decor = app.get().getWindow().getDecorView();
        // Right after the show, the fullscreen flag is clear on the decor view.
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // After 1000 ms of looper time, all three immersive flags are set again.
        assertEquals(flags, decor.getSystemUiVisibility() & flags);
    }

    @Test
    public void videoCachesThenShowsAndRewards() {
        Engine.set("getAppLovinId", "key");
        start();
        assertEquals(STARTED, applovin.cacheVideo("zone"));
        idle();
        assertTrue(applovin.hasVideo("zone"));
        assertEquals(CACHED, applovin.cacheVideo("zone"));
        assertEquals(LOADING, applovin.showVideo("zone"));
        idle();
        // Mute and unmute bracket playback, then the reward of 7 arrives before the success
        // callback.
        assertEquals(Arrays.asList("onCacheSuccess(3, 2)", "muteSound()", "unmuteSound()", "onVideoReward(true, 7)",
                "onSuccessVideo()"), heard());
        assertFalse(applovin.hasVideo("zone"));
    }

    @Test
    public void withoutKeyNothingLoadsAndTheVideoLoadFailureIsHeard() {
        start();
        idle();
        assertEquals(FAILED, applovin.cacheInterstitial(""));
        assertEquals(FAILED, applovin.showInterstitial(""));
        assertEquals(FAILED, applovin.showVideo(""));
        // Without a key, caching a video still answers STARTED; the failure only shows up as
        // onCacheFail(3, 2) once the looper is idled.
        assertEquals(STARTED, applovin.cacheVideo(""));
        idle();
        assertFalse(applovin.hasVideo(""));
        assertEquals(Arrays.asList("onCacheFail(3, 2)"), heard());
    }
}
