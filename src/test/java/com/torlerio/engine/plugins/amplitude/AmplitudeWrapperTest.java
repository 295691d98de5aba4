/*
 * Checks that AmplitudeWrapper, after setup with a key, passes each form of logEvent (name only,
 * one key and value, a map) and logRevenue on to the Amplitude client. The client's queue records
 * each event as its name followed by its properties as JSON.
 */
package com.torlerio.engine.plugins.amplitude;

import static org.junit.Assert.assertEquals;

import com.amplitude.api.Amplitude;
import com.torlerio.engine.AWMainActivity;
import com.torlerio.enginestub.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AmplitudeWrapperTest {

    @Test
    public void setupThenEachEventFormAndRevenueAreQueued() {
        Engine.reset();
        ActivityController<AWMainActivity> c = Robolectric.buildActivity(AWMainActivity.class).setup();
        AmplitudeWrapper amplitude = AmplitudeWrapper.getInstance();
        amplitude.setup("amp-key");
        // The size is taken after setup, so the comparison covers only the four calls below.
        int before = Amplitude.getInstance().queue().size();

        amplitude.logEvent("open");
        amplitude.logEvent("level", "id", "3");
        amplitude.logEvent("shop", Collections.singletonMap("tab", "gems"));
        amplitude.logRevenue("gems_100", 0.99, 2);

        List<String> queue = Amplitude.getInstance().queue();
        // Revenue is queued as a "revenue" event whose properties are the product id, the price
        // and the quantity.
        assertEquals(Arrays.asList("open {}", "level {\"id\":\"3\"}", "shop {\"tab\":\"gems\"}",
                "revenue {\"productId\":\"gems_100\",\"price\":0.99,\"quantity\":2}"),
                queue.subList(before, queue.size()));
        c.pause().stop().destroy();
    }
}
