/*
 * Robolectric tests of AWMainActivity. They check that a start registers every plugin singleton
 * and drives the listeners through the full lifecycle in order. They check that the application
 * foreground and background events recorded by the Engine stub follow whether any activity is
 * started, and that isActive tracks resume and pause. They also check that setFullscreen waits out
 * its delay and that AWSettings keeps a stored null apart from a missing key. Engine.reset runs
 * before each test, so assertions on the recorded events concern that test alone.
 */
package com.torlerio.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.torlerio.engine.notifications.LocalNotificationsManager;
import com.torlerio.engine.plugins.amplitude.AmplitudeWrapper;
import com.torlerio.engine.plugins.facebook.Facebook4;
import com.torlerio.engine.plugins.gpg.GPGServices;
import com.torlerio.engine.plugins.iab.IabWrapper;
import com.torlerio.engine.settings.AWSettings;
import com.torlerio.engine.utils.helpers.PlatformFunctions;
import com.torlerio.enginestub.Engine;
import com.torlerio.pluginmanager.analytics.exponea.ExponeaWrapper;
import com.torlerio.pluginmanager.plugins.adcolony.AdColonyWrapper;
import com.torlerio.pluginmanager.plugins.admob.AdMobWrapper;
import com.torlerio.pluginmanager.plugins.applovin.AppLovinWrapper;
import com.torlerio.pluginmanager.plugins.appsflyer.AppsFlyerWrapper;
import com.torlerio.pluginmanager.plugins.chartboost.ChartboostWrapper;
import com.torlerio.pluginmanager.plugins.facebookan.FacebookANWrapper;
import com.torlerio.pluginmanager.plugins.flurryads.FlurryAdsWrapper;
import com.torlerio.pluginmanager.plugins.nativex.NativeXWrapper;
import com.torlerio.pluginmanager.plugins.supersonic.SupersonicWrapper;
import com.torlerio.pluginmanager.plugins.tapjoy.TapjoyWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AWMainActivityTest {

    /** Adds a listener that records its lifecycle calls, and keeps the list the start registered. */
    public static class RecordingActivity extends AWMainActivity {
        /**
         * Calls in the order the recording listener received them.
         */
        final List<String> calls = new ArrayList<String>();
        /**
         * Snapshot of the listener list as registered, so assertions can still see the singletons
         * after onDestroy clears the activity's own list.
         */
        List<LifecycleListener> registered;

        @Override
        protected void addListeners(List<LifecycleListener> list) {
            super.addListeners(list);
            // Appended after super, so this listener receives each callback after every plugin
            // singleton.
            list.add(new LifecycleListener() {
                @Override public void preOnCreate(AWMainActivity activity) { calls.add("preOnCreate"); }
                @Override public void onCreate(AWMainActivity activity) { calls.add("onCreate"); }
                @Override public void onStart() { calls.add("onStart"); }
                @Override public void onResume() { calls.add("onResume"); }
                @Override public void onPause() { calls.add("onPause"); }
                @Override public void onStop() { calls.add("onStop"); }
                @Override public void onDestroy() { calls.add("onDestroy"); }
            });
            // Copied because AWMainActivity clears the list it was handed on destroy.
            registered = new ArrayList<LifecycleListener>(list);
        }
    }

    @Before
    public void setUp() {
        Engine.reset();
    }

    @Test
    public void startRegistersAndDrivesEveryListener() {
        // Nulled first, so the later assertion proves that onCreate set the receiver class and an
        // earlier test did not.
        LocalNotificationsManager.receiverClass = null;
        // setup() drives create, start and resume on the activity.
        ActivityController<RecordingActivity> controller = Robolectric.buildActivity(RecordingActivity.class).setup();
        RecordingActivity activity = controller.get();

        // Before destroy, getInstance still returns the objects the activity registered, which is
        // what contains() checks.
        List<Object> singletons = Arrays.<Object>asList(PlatformFunctions.getInstance(), IabWrapper.getInstance(),
                GPGServices.getInstance(), Facebook4.getInstance(), AmplitudeWrapper.getInstance(),
                ExponeaWrapper.getInstance(), AdColonyWrapper.getInstance(), AdMobWrapper.getInstance(),
                AppLovinWrapper.getInstance(), AppsFlyerWrapper.getInstance(), ChartboostWrapper.getInstance(),
                FacebookANWrapper.getInstance(), FlurryAdsWrapper.getInstance(), NativeXWrapper.getInstance(),
                SupersonicWrapper.getInstance(), TapjoyWrapper.getInstance());
        for (Object singleton : singletons)
            assertTrue(singleton.getClass().getSimpleName(), activity.registered.contains(singleton));
        assertEquals(NotificationAlarmReceiver.class, LocalNotificationsManager.receiverClass);
        // The LifecycleHandler registered in onCreate reports the first start to the engine.
        assertTrue(Engine.heard("onApplicationWillEnterForeground"));

        controller.pause().stop().destroy();
        // Exactly one of each call, in lifecycle order, which shows the list is built once per
        // create and walked by each callback.
        assertEquals(Arrays.asList("preOnCreate", "onCreate", "onStart", "onResume", "onPause", "onStop",
                "onDestroy"), activity.calls);
        assertTrue(Engine.heard("onApplicationDidEnterBackground"));
        // The singletons dropped themselves on destroy, so the next start gets fresh ones.
        assertNotSame(singletons.get(0), PlatformFunctions.getInstance());
    }

    @Test
    public void appIsInForegroundWhileAnyActivityIsStarted() {
        ActivityController<AWMainActivity> first = Robolectric.buildActivity(AWMainActivity.class).setup();
        // A second activity of the app, started before the first stops.
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // Stopping the first activity while the second is still started must not report
        // background, so only the foreground event appears.
        first.pause().stop();
        assertEquals(Arrays.asList("onApplicationWillEnterForeground()"), appEvents());
        // The background event follows only once the last started activity stops.
        second.pause().stop();
        assertEquals(Arrays.asList("onApplicationWillEnterForeground()", "onApplicationDidEnterBackground()"),
                appEvents());
        second.destroy();
        first.destroy();
    }

    /**
     * Keeps only the application-level events, dropping whatever the plugins record in the stub.
     */
    private static List<String> appEvents() {
        List<String> events = new ArrayList<String>();
        for (String event : Engine.events())
            if (event.startsWith("onApplication"))
                events.add(event);
        return events;
    }

    @Test
    public void isActiveFollowsResumeAndPause() {
        ActivityController<AWMainActivity> controller = Robolectric.buildActivity(AWMainActivity.class).setup();
        // setup() ended with resume, so the static flag is set.
        assertTrue(AWMainActivity.isActive());
        controller.pause();
        assertFalse(AWMainActivity.isActive());
        controller.resume();
        assertTrue(AWMainActivity.isActive());
        controller.pause().stop().destroy();
    }

    @Test
    public void setFullscreenAppliesImmersiveModeAfterItsDelay() {
        ActivityController<AWMainActivity> controller = Robolectric.buildActivity(AWMainActivity.class).setup();
        View decor = controller.get().getWindow().getDecorView();
        controller.get().setFullscreen(1000);
        // Advances the main looper clock by 999 ms of the 1000 ms delay. The runnable has not run
        // yet, so the fullscreen bit is still clear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        // One more millisecond reaches the delay, and the posted runnable runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Masked to the three checked bits, so the layout flags and any other bits the window
        // holds are ignored.
        assertEquals(flags, decor.getSystemUiVisibility() & flags);
        controller.pause().stop().destroy();
    }

    @Test
    public void settingsKeepNullValuesApartFromMissingOnes() {
        AWSettings.putString("name", "value");
        // A null value is stored under a present key.
        AWSettings.putString("empty", null);
        AWSettings.putInt("count", 3);
        assertEquals("value", AWSettings.getString("name"));
        // hasString tells a key stored with null apart from an absent key, even though getString
        // returns null for the stored one.
        assertTrue(AWSettings.hasString("empty"));
        assertNull(AWSettings.getString("empty"));
        assertFalse(AWSettings.hasString("missing"));
        assertEquals(Integer.valueOf(3), AWSettings.getInt("count"));
        // hasInt is false for a key that holds a string, so each has check applies to its own
        // type.
        assertFalse(AWSettings.hasInt("name"));
    }
}
