/*
 * Robolectric tests of the Tapjoy wrapper covering the SDK connect, interstitial, video and
 * offerwall placements, earned currency and event tracking. start sets the key and default
 * placements, runs setup and idles so the connect result arrives before the mark is taken. Private
 * listeners inside the wrapper and the SDK are reached through the reflection helper field to fire
 * callbacks directly. The trackEvent test reads what the SDK logged under the "Tapjoy" tag.
 */
package com.torlerio.pluginmanager.plugins.tapjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;
import com.torlerio.engine.AWMainActivity;
import com.torlerio.enginestub.Engine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TapjoyWrapperTest {
    private static final int FAILED = -1, CACHED = 0, STARTED = 1, LOADING = 1;
    private ActivityController<AWMainActivity> app;
    private TapjoyWrapper tj;
    private int mark;

    @Before
    public void reset() {
        Engine.reset();
    }

    @After
    public void end() {
        app.pause().stop().destroy();
    }

    /** Starts the app, then sets the wrapper up (connect) as the engine does. */
    private void start(String sdkKey) {
        // The key and the default placements have to be in the engine before the activity is built
        // and setup runs.
        Engine.set("getTapjoyKey", sdkKey);
        Engine.set("getTapjoyVideoPlacement", "video-default");
        Engine.set("getTapjoyOfferwallPlacement", "offerwall-default");
        Engine.set("getVideoReward", 5);
        app = Robolectric.buildActivity(AWMainActivity.class).setup();
        tj = TapjoyWrapper.getInstance();
        tj.setup();
        idle();
        mark = Engine.events().size();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> heard() {
        List<String> events = Engine.events();
        return events.subList(mark, events.size());
    }

    /**
     * Reads a private field declared on type; pass null as owner for a static field.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void connectsThenInterstitialCachesAndShows() throws Exception {
        start("sdk-key");
        assertEquals(STARTED, tj.cacheInterstitial("level-end"));
        idle();
        assertTrue(tj.hasInterstitial("level-end"));
        assertEquals(CACHED, tj.cacheInterstitial("level-end"));
        assertEquals(LOADING, tj.showInterstitial("level-end"));
        idle();
        assertFalse(tj.hasInterstitial("level-end"));
        // The shown interstitial is used up, so the second show fails at once.
        assertEquals(FAILED, tj.showInterstitial("level-end"));

        // A request that succeeds with no content fails the cache.
        TJPlacementListener listener = (TJPlacementListener) field(tj, TapjoyWrapper.class, "mInterstitialListener");
        listener.onRequestSuccess(new TJPlacement(app.get(), "level-end", listener));
        assertEquals(Arrays.asList("onCacheSuccess(15, 0)", "onSuccessAd()", "onCacheFail(15, 0)"), heard());
    }

    @Test
    public void videoCompletionPaysEngineReward() {
        start("sdk-key");
        assertEquals(STARTED, tj.cacheVideo(""));
        idle();
        assertEquals(LOADING, tj.showVideo(""));
        idle();
        assertFalse(tj.hasVideo(""));
        // Unlike the other wrappers' tests, onSuccessVideo comes before the reward of 5 here.
        assertEquals(Arrays.asList("onCacheSuccess(15, 2)", "onSuccessVideo()", "onVideoReward(true, 5)"), heard());
    }

    @Test
    public void offerwallShowsAndEarnedCurrencyIsPaid() throws Exception {
        start("sdk-key");
        assertEquals(STARTED, tj.cacheOfferwall(null));
        idle();
        assertTrue(tj.hasOfferwall(null));
        assertEquals(LOADING, tj.showOfferwall(null));
        idle();
        // The SDK tells the listener registered on connect what the user earned.
        ((TJEarnedCurrencyListener) field(null, Tapjoy.class, "earnedCurrencyListener")).onEarnedCurrency("gems", 25);
        assertEquals(Arrays.asList("onCacheSuccess(15, 4)", "onSuccessOfferwall()", "onOfferwallReward(true, 25)"), heard());
    }

    @Test
    public void withoutConnectionNothingCaches() {
        // An empty key leaves no connection, so caching and the video show fail at once and
        // nothing is heard.
        start("");
        assertEquals(FAILED, tj.cacheInterstitial("level-end"));
        assertEquals(FAILED, tj.cacheVideo(""));
        assertEquals(FAILED, tj.cacheOfferwall(""));
        assertEquals(FAILED, tj.showVideo(""));
        assertEquals(Arrays.asList(), heard());
    }

    @Test
    public void trackEventReachesSdk() {
        start("sdk-key");
        // The expected log shows the two-argument form reaching the SDK as given. The longer forms
        // are logged with a null first, and the string pair also gets a trailing null.
        tj.trackEvent("level", 3);
        tj.trackEvent("shop", "open");
        tj.trackEvent("shop", "buy", "sword", "gold", 100, "gems", 2, "xp", 30);
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tapjoy"))
            log.append(item.msg).append('\n');
        assertEquals("trackEvent [level, 3]\ntrackEvent [null, shop, open, null]\n"
                + "trackEvent [null, shop, buy, sword, gold, 100, gems, 2, xp, 30]\n", log.toString());
    }
}
