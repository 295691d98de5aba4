/*
 * Robolectric tests of the Supersonic wrapper covering interstitials, rewarded video and the
 * offerwall. The wrapper initializes on a worker thread, so start polls the wrapper's private
 * isInitialized flag. The SDK results queued on the main looper reach the wrapper only when a test
 * idles the looper. Availability checks therefore turn true only after that idle. Offerwall
 * credits are fired by reading the listener that the wrapper handed to the SDK factory through
 * reflection.
 */
package com.torlerio.pluginmanager.plugins.supersonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.supersonic.mediationsdk.sdk.SupersonicFactory;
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
public class SupersonicWrapperTest {
    private static final int FAILED = -1, CACHED = 0, STARTED = 1, LOADING = 1;
    private ActivityController<AWMainActivity> app;
    private SupersonicWrapper ss;

    @Before
    public void reset() {
        Engine.reset();
    }

    @After
    public void end() {
        app.pause().stop().destroy();
    }

    /** Starts the app and sets the wrapper up as the engine does; init runs on its own thread. */
    private void start(String appKey) throws Exception {
        Engine.set("getSupersonicAppKey", appKey);
        Engine.set("getVideoReward", 7);
        app = Robolectric.buildActivity(AWMainActivity.class).setup();
        ss = SupersonicWrapper.getInstance();
        ss.setup();
        // Waits for the worker thread to make its SDK calls; their results are still queued.
        Field initialized = SupersonicWrapper.class.getDeclaredField("isInitialized");
        initialized.setAccessible(true);
        // Polls at most 500 times, 10 ms apart, so about 5 s before giving up.
        for (int i = 0; i < 500 && !initialized.getBoolean(ss); i++)
            Thread.sleep(10);
        // Checks the flag once more while holding the wrapper object's monitor, so a start whose
        // init never set it fails here.
        synchronized (ss) {
            assertTrue(initialized.getBoolean(ss));
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> since(int mark) {
        List<String> events = Engine.events();
        return events.subList(mark, events.size());
    }

    @Test
    public void videoBecomesAvailableAfterInitAndPaysEngineReward() throws Exception {
        start("app-key");
        // Init has finished, but video availability is still a queued result; only the idle
        // delivers it.
        assertFalse(ss.hasVideo(""));
        idle();
        assertTrue(ss.hasVideo(""));
        assertEquals(CACHED, ss.cacheVideo(""));
        int mark = Engine.events().size();
        assertEquals(LOADING, ss.showVideo(""));
        idle();
        assertEquals(Arrays.asList("onVideoReward(true, 7)", "onSuccessVideo()"), since(mark));
    }

    @Test
    public void interstitialCachedBeforeInitLoadsOnceInitSucceeds() throws Exception {
        start("app-key");
        // The interstitial is requested before the queued init result is delivered. It still ends
        // in exactly one cache event, counted across all events containing "(14, ".
        assertEquals(STARTED, ss.cacheInterstitial(""));
        idle();
        assertTrue(Engine.heard("onCacheSuccess(14, 0)"));
        assertEquals(1, Engine.events().stream().filter(e -> e.contains("(14, ")).count());
        assertTrue(ss.hasInterstitial(""));
        assertEquals(CACHED, ss.cacheInterstitial(""));
        int mark = Engine.events().size();
        assertEquals(LOADING, ss.showInterstitial(""));
        idle();
        assertEquals(Arrays.asList("onSuccessAd()"), since(mark));
        assertFalse(ss.hasInterstitial(""));
        // A shown interstitial is used up, so a second show fails at once.
        assertEquals(FAILED, ss.showInterstitial(""));
    }

    @Test
    public void failedInitFailsPendingCacheAndEverythingAfter() throws Exception {
        // An empty app key makes init fail. The pending cache then gets one onCacheFail, an
        // onOfferwallReward(false, 0) is posted, and every later call returns FAILED.
        start("");
        assertEquals(STARTED, ss.cacheInterstitial(""));
        idle();
        assertTrue(Engine.heard("onOfferwallReward(false, 0)"));
        assertEquals(Arrays.asList("onCacheFail(14, 0)"),
                Engine.events().stream().filter(e -> e.contains("(14, ")).toList());
        assertEquals(FAILED, ss.cacheInterstitial(""));
        assertEquals(FAILED, ss.cacheVideo(""));
        assertEquals(FAILED, ss.showVideo(""));
        assertEquals(FAILED, ss.cacheOfferwall(""));
        assertEquals(FAILED, ss.showOfferwall(""));
    }

    @Test
    public void offerwallShowsAndCreditsPayOnlyTheIncrease() throws Exception {
        start("app-key");
        assertFalse(ss.hasOfferwall(""));
        idle();
        assertTrue(ss.hasOfferwall(""));
        assertEquals(CACHED, ss.cacheOfferwall(""));
        int mark = Engine.events().size();
        assertEquals(LOADING, ss.showOfferwall(""));
        idle();
        assertEquals(Arrays.asList("onSuccessOfferwall()"), since(mark));

        // The SDK reports credits on the listener it was given, with running totals.
        Field field = SupersonicFactory.class.getDeclaredField("offerwallListener");
        field.setAccessible(true);
        com.supersonic.mediationsdk.sdk.OfferwallListener sdkListener =
                (com.supersonic.mediationsdk.sdk.OfferwallListener) field.get(SupersonicFactory.getInstance());
        // The listener receives running totals. The first report, 120, pays nothing here, and each
        // later one pays its total minus the previous total: 150 − 120 = 30, then 160 − 150 = 10.
        // The false third argument does not stop the payment, and every call answers true.
        assertTrue(sdkListener.onOfferwallAdCredited(120, 120, true));
        assertTrue(sdkListener.onOfferwallAdCredited(150, 150, true));
        assertTrue(sdkListener.onOfferwallAdCredited(10, 160, false));
        assertEquals(Arrays.asList("onSuccessOfferwall()", "onOfferwallReward(true, 30)",
                "onOfferwallReward(true, 10)"), since(mark));
    }
}
