/*
 * Checks that the GameAnalytics wrapper turns each call into the matching SDK record, and that it
 * drops calls when logging is off or when a resource uses an unconfigured currency or item type.
 * Setup registers currencies, item types and a custom dimension before initialize, then waits for
 * the advertising id fetch to store its result. The SDK's record queue is static and outlives each
 * test, so tests compare only the entries added after a size taken at their start.
 */
package com.torlerio.pluginmanager.analytics.gameanalytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gameanalytics.sdk.AdvertisingIdStore;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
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
public class GameAnalyticsWrapperTest {
    private ActivityController<AWMainActivity> c;
    private GameAnalyticsWrapper ga;

    @Before
    public void startAndInitialize() throws InterruptedException {
        Engine.reset();
        c = Robolectric.buildActivity(AWMainActivity.class).setup();
        ga = GameAnalyticsWrapper.getInstance();
        // Logging, the gems currency, the boost item type and the ninja dimension are set before
        // initialize; resource events only pass for these configured values.
        ga.turnOnLogging();
        ga.setCurrencies(new String[] {"gems"});
        ga.setItemTypes(new String[] {"boost"});
        ga.configureCustomDimensions01(new String[] {"ninja"});
        ga.initialize(c.get(), "game-key", "secret-key");
        // the first initialize in this process runs AdIdFetchTask: wait for what it stores
        for (int i = 0; i < 200 && AdvertisingIdStore.getAdvertisingId() == null; i++) {
            // Polls at most 200 × 10 ms = 2 s. Each pass idles the main looper, so work queued
            // there can run; the loop exits once the id is stored.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void stop() {
        c.pause().stop().destroy();
    }

    /**
     * Returns only the records appended after position before, since the static queue still holds
     * earlier tests' records.
     */
    private List<String> since(int before) {
        List<String> queue = GameAnalytics.queue();
        return queue.subList(before, queue.size());
    }

    @Test
    public void recordsEveryKindAndFetchesTheAdvertisingId() throws Exception {
        int before = GameAnalytics.queue().size();
        ga.logBusinessEvent("USD", 99, "boost", "b1", "receipt-1");
        ga.logResourceSourceEvent("gems", 10f, "boost", "b1");
        ga.logResourceSinkEvent("gems", 2.5f, "boost", "b2");
        ga.logProgressionStartEvent("world1", "level1", null);
        ga.logProgressionCompleteEventWithScore("world1", "level1", null, 300);
        ga.logErrorEvent(3, "low memory");
        ga.logDesignEvent("tap");
        ga.logDesignEvent("speed", 1.5f);
        ga.setCustomDimension01("ninja");
        ga.setGender("Female");
        ga.setBirthYear(1990);
        ga.setFacebookId("fb-1");
        // The int amount 99 prints without a fraction, while the floats print as 10.0 and 2.5.
        // Severity 3 maps to Warning, the two resource calls map to Source and Sink flows, and the
        // null third progression level is kept as null.
        assertEquals(Arrays.asList(
                "business {currency=USD, amount=99, itemType=boost, itemId=b1, receipt=receipt-1}",
                "resource {flowType=Source, currency=gems, amount=10.0, itemType=boost, itemId=b1}",
                "resource {flowType=Sink, currency=gems, amount=2.5, itemType=boost, itemId=b2}",
                "progression {status=Start, progression01=world1, progression02=level1, progression03=null}",
                "progression {status=Complete, progression01=world1, progression02=level1, progression03=null, score=300}",
                "error {severity=Warning, message=low memory}",
                "design {eventId=tap}",
                "design {eventId=speed, value=1.5}",
                "customDimension01 {value=ninja}",
                "gender {value=Female}",
                "birthYear {value=1990}",
                "facebookId {value=fb-1}"), since(before));
        // The stored id must equal what the advertising id client reports for the activity.
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(c.get()).getId(), AdvertisingIdStore.getAdvertisingId());
    }

    @Test
    public void dropsWhatLoggingOffBlocksAndUnconfiguredResources() {
        int before = GameAnalytics.queue().size();
        // With logging off, both the design event and the gender setting are dropped.
        ga.turnOffLogging();
        ga.logDesignEvent("hidden");
        ga.setGender("Male");
        ga.turnOnLogging();
        // Dropped because coins is not a configured currency; the sink call is dropped because
        // skin is not a configured item type, so only shown remains.
        ga.logResourceSourceEvent("coins", 5f, "boost", "b1");
        ga.logResourceSinkEvent("gems", 5f, "skin", "s1");
        ga.logDesignEvent("shown");
        assertEquals(Arrays.asList("design {eventId=shown}"), since(before));
    }
}
