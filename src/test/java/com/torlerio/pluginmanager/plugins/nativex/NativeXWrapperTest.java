/*
 * Robolectric tests of the NativeX wrapper covering interstitials, rewarded video and the
 * offerwall, with the monetization session in the middle of them. start sets the engine keys,
 * builds the activity, runs setup and idles so that the UI thread can request the session. Caching
 * and showing fail at once until a session exists. Some SDK callbacks are fired by reading the
 * SDK's static reward listener through reflection or by building a listener directly.
 */
package com.torlerio.pluginmanager.plugins.nativex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.business.reward.Reward;
import com.nativex.monetization.communication.RedeemRewardData;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.RewardListener;
import com.nativex.monetization.mraid.AdInfo;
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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeXWrapperTest {
    /**
     * Cache calls return -1, 0 or 1 for failed, cached or started, and show calls return -1 or 1,
     * so STARTED and LOADING are both 1.
     */
    private static final int FAILED = -1, CACHED = 0, STARTED = 1, LOADING = 1;
    private ActivityController<AWMainActivity> app;
    private NativeXWrapper nx;
    private int mark;

    @Before
    public void reset() {
        Engine.reset();
    }

    @After
    public void end() {
        app.pause().stop().destroy();
    }

    /** Starts the app, then sets the wrapper up (session) as the engine does. */
    private void start(String appId) {
        Engine.set("getNativeXAppId", appId);
        Engine.set("getNativeXVideoPlacement", "video-default");
        Engine.set("getVideoReward", 3);
        app = Robolectric.buildActivity(AWMainActivity.class).setup();
        nx = NativeXWrapper.getInstance();
        nx.setup();
        // The session request posted by setup runs here. The mark is taken afterwards so that
        // setup's events are not counted.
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

    @Test
    public void sessionThenInterstitialFetchesAndShows() {
        start("app-id");
        assertEquals(STARTED, nx.cacheInterstitial("level-end"));
        idle();
        assertTrue(nx.hasInterstitial("level-end"));
        assertEquals(CACHED, nx.cacheInterstitial("level-end"));
        assertEquals(LOADING, nx.showInterstitial("level-end"));
        idle();
        assertFalse(nx.hasInterstitial("level-end"));
        // The second number is 0 for the interstitial here; the other tests use 4 for the
        // offerwall and 2 for video.
        assertEquals(Arrays.asList("onCacheSuccess(12, 0)", "onSuccessAd()"), heard());
    }

    @Test
    public void offerwallShowsAndRedeemedRewardsAreSummed() throws Exception {
        start("app-id");
        assertEquals(STARTED, nx.cacheOfferwall("store"));
        idle();
        assertEquals(LOADING, nx.showOfferwall("store"));
        idle();
        // The SDK hands redeemed rewards to the listener set once the session exists.
        Field field = MonetizationManager.class.getDeclaredField("rewardListener");
        field.setAccessible(true);
        RewardListener listener = (RewardListener) field.get(null);
        // Each redeem is reported as one whole number: 2.7 + 3.6 = 6.3 gives 6, and 0.5 + 0.5 =
        // 1.0 gives 1. Converting each reward on its own could not give 1, since truncating gives
        // 0 + 0 and rounding gives 1 + 1, so the amounts are added first.
        listener.onRedeem(new RedeemRewardData(Arrays.asList(new Reward("r1", "gold", 2.7), new Reward("r2", "gold", 3.6))));
        listener.onRedeem(new RedeemRewardData(Arrays.asList(new Reward("r3", "gold", 0.5), new Reward("r4", "gold", 0.5))));
        // The SDK finds no ad when the show starts.
        new OfferwallListener().onEvent(AdEvent.NO_AD, new AdInfo("store"), "");
        assertEquals(Arrays.asList("onCacheSuccess(12, 4)", "onSuccessOfferwall()", "onOfferwallReward(true, 6)",
                "onOfferwallReward(true, 1)", "onFailOfferwall()"), heard());
    }

    @Test
    public void setupFromTheEngineThreadWaitsForTheSessionRequest() throws Exception {
        start("app-id");
        // Here setup runs off the main looper thread, where it blocks until the session request
        // has run.
        Thread engine = new Thread(nx::setup);
        engine.start();
        engine.join(500);
        // After 500 ms without idling, the thread is still waiting, which shows it needs the UI
        // thread.
        assertTrue(engine.isAlive());
        idle(); // the UI thread requests the session, which releases setup
        // The idle above releases the wait, so the thread is expected to end well within 5 s.
        engine.join(5000);
        assertFalse(engine.isAlive());
    }

    @Test
    public void sessionFailsClosedUntilCreatedThenVideoShowsWithReward() {
        // With an empty app id no session is created. Every cache and show call below returns
        // FAILED at once and posts nothing.
        start("");
        assertEquals(FAILED, nx.cacheInterstitial("level-end"));
        assertEquals(FAILED, nx.cacheVideo(""));
        assertEquals(FAILED, nx.cacheOfferwall("store"));
        assertEquals(FAILED, nx.showInterstitial("level-end"));
        assertEquals(FAILED, nx.showVideo(""));
        assertEquals(FAILED, nx.showOfferwall("store"));
        assertEquals(Arrays.asList(), heard());

        Engine.set("getNativeXAppId", "app-id");
        // This call runs on the main looper thread, so setup returns without waiting. The session
        // is only requested when the looper is idled, so the next cacheVideo still fails.
        nx.setup();
        assertEquals(FAILED, nx.cacheVideo(""));
        idle();
        assertEquals(STARTED, nx.cacheVideo(""));
        idle();
        assertEquals(LOADING, nx.showVideo(""));
        idle();
        // The video reward of 3 is posted before onSuccessVideo.
        assertEquals(Arrays.asList("onCacheSuccess(12, 2)", "onVideoReward(true, 3)", "onSuccessVideo()"), heard());
    }
}
