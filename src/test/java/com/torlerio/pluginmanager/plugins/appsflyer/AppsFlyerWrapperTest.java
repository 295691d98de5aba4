/*
 * Robolectric tests that start the main activity with an engine dev key and a fake Android ID,
 * then check what the AppsFlyer wrapper sent by reading the queue of calls recorded by
 * AppsFlyerLib. That queue belongs to a singleton and is not cleared by Engine.reset, so the tests
 * compare only the entries added after a size they record first.
 */
package com.torlerio.pluginmanager.plugins.appsflyer;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;
import com.torlerio.engine.AWMainActivity;
import com.torlerio.enginestub.Engine;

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
public class AppsFlyerWrapperTest {
    private ActivityController<AWMainActivity> c;
    private int before;

    @Before
    public void start() {
        Engine.reset();
        Engine.set("getAppsFlyerDevKey", "dev-1");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "android-7");
        // The size is taken before the activity is built, so the launch call made during activity
        // setup falls inside the compared tail.
        before = AppsFlyerLib.getInstance().queue().size();
        c = Robolectric.buildActivity(AWMainActivity.class).setup();
    }

    @After
    public void stop() {
        c.pause().stop().destroy();
    }

    /**
     * Returns a subList view, not a copy, so it reflects the queue only as it stands when the
     * assertion reads it.
     */
    private List<String> since(int from) {
        List<String> queue = AppsFlyerLib.getInstance().queue();
        return queue.subList(from, queue.size());
    }

    @Test
    public void startsTrackingWithDevKeyAndAndroidId() {
        // Exactly one entry is expected after setup, carrying the engine dev key and the Android
        // ID written above; no customer user id is set, so it shows as null.
        assertEquals(Arrays.asList("launch {androidId=android-7, customerUserId=null, devKey=dev-1}"), since(before));
    }

    @Test
    public void eachLogEventRecordsItsNameAndValues() {
        AppsFlyerWrapper af = AppsFlyerWrapper.getInstance();
        // Measured again here so the launch entry from setup is left out of this comparison.
        int from = AppsFlyerLib.getInstance().queue().size();
        af.logEventLevelAchieved(4, 1200);
        af.logEventTutorialCompletion(true, "intro");
        af.logEventRate("app", "game", 4, 5);
        af.logEventShare("won");
        af.logEventInvite("join");
        af.logEventPurchase(1.99f, "gems", "gems_100", "USD");
        af.logEvent("custom");
        // The expected entries list their keys in alphabetical order, which the recorded format
        // has to match. The purchase of 1.99 is expected as both af_price and af_revenue with
        // af_quantity 1, and the plain logEvent call records an empty value map.
        assertEquals(Arrays.asList("af_level_achieved {af_level=4, af_score=1200}",
                "af_tutorial_completion {af_content_id=intro, af_success=true}",
                "af_rate {af_content_id=game, af_content_type=app, af_max_rating_value=5, af_rating_value=4}",
                "af_share {af_description=won}", "af_invite {af_description=join}",
                "af_purchase {af_content_id=gems_100, af_content_type=gems, af_currency=USD, af_price=1.99, "
                        + "af_quantity=1, af_revenue=1.99}",
                "custom {}"), since(from));
    }
}
