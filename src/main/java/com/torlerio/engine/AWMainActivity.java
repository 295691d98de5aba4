/*
 * Main activity that relays each of its own lifecycle callbacks to a list of platform and plugin
 * singletons implementing LifecycleListener. On create it registers one LifecycleHandler per
 * Application and points LocalNotificationsManager at the app's NotificationAlarmReceiver. It then
 * rebuilds the listener list and calls preOnCreate on each listener before super.onCreate, and
 * onCreate after it. Start and resume reach the listeners after the super call, while pause, stop
 * and destroy reach them before it. A static flag records whether an instance is between resume
 * and pause, and activity results and the back key go to particular plugins.
 */
package com.torlerio.engine;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.torlerio.engine.lifecycle.LifecycleHandler;
import com.torlerio.engine.notifications.LocalNotificationsManager;
import com.torlerio.engine.plugins.amplitude.AmplitudeWrapper;
import com.torlerio.engine.plugins.facebook.Facebook4;
import com.torlerio.engine.plugins.gpg.GPGServices;
import com.torlerio.engine.plugins.iab.IabWrapper;
import com.torlerio.engine.utils.helpers.PlatformFunctions;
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

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start. Hands its lifecycle to every platform and plugin singleton, in the order they
 * are listed here.
 */
public class AWMainActivity extends Activity {

    /**
     * preOnCreate and onCreate are the only callbacks that receive the activity, so a listener
     * that needs it later must keep it from one of those two calls.
     */
    public interface LifecycleListener {
        void preOnCreate(AWMainActivity activity);
        void onCreate(AWMainActivity activity);
        void onStart();
        void onResume();
        void onPause();
        void onStop();
        void onDestroy();
    }

    /**
     * The Application that already has a LifecycleHandler. It is compared by identity, so a second
     * create in the same Application registers no further handler, while a different Application
     * gets its own.
     */
    private static Application lifecycleApplication;
    /**
     * Static, so it reflects the most recent resume or pause of any AWMainActivity instance.
     */
    private static boolean active;

    /**
     * Filled afresh in each onCreate and emptied in onDestroy. Every later callback walks it in
     * insertion order.
     */
    private final List<LifecycleListener> listeners = new ArrayList<LifecycleListener>();
    /**
     * Bound to the main looper, so setFullscreen's runnable touches the window on the UI thread
     * whichever thread calls it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static boolean isActive() {
        return active;
    }

    /**
     * Singletons are fetched on each create, since their onDestroy drops them.
     */
    protected void addListeners(List<LifecycleListener> list) {
        // The order of these calls is the order in which every callback reaches the listeners.
        // Subclasses can override this method and call super to append their own listeners.
        list.add(PlatformFunctions.getInstance());
        list.add(IabWrapper.getInstance());
        list.add(GPGServices.getInstance());
        list.add(Facebook4.getInstance());
        list.add(AmplitudeWrapper.getInstance());
        list.add(ExponeaWrapper.getInstance());
        list.add(AdColonyWrapper.getInstance());
        list.add(AdMobWrapper.getInstance());
        list.add(AppLovinWrapper.getInstance());
        list.add(AppsFlyerWrapper.getInstance());
        list.add(ChartboostWrapper.getInstance());
        list.add(FacebookANWrapper.getInstance());
        list.add(FlurryAdsWrapper.getInstance());
        list.add(NativeXWrapper.getInstance());
        list.add(SupersonicWrapper.getInstance());
        list.add(TapjoyWrapper.getInstance());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Locked on the class because lifecycleApplication is static and shared by every instance.
        synchronized (AWMainActivity.class) {
            if (lifecycleApplication != getApplication()) {
                lifecycleApplication = getApplication();
                lifecycleApplication.registerActivityLifecycleCallbacks(new LifecycleHandler());
            }
        }
        // Set before any listener runs, so code that schedules notifications during create already
        // sees the app's receiver subclass.
        LocalNotificationsManager.receiverClass = NotificationAlarmReceiver.class;

        // Cleared first so that listeners from an earlier create of this object are not notified
        // twice.
        listeners.clear();
        addListeners(listeners);
        for (LifecycleListener listener : listeners)
            listener.preOnCreate(this);
        // Listeners get preOnCreate before the framework's own create and saved-state handling,
        // and onCreate after it.
        super.onCreate(savedInstanceState);
        for (LifecycleListener listener : listeners)
            listener.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifecycleListener listener : listeners)
            listener.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set after super.onResume and before the listeners, so a listener's onResume already sees
        // isActive return true.
        active = true;
        for (LifecycleListener listener : listeners)
            listener.onResume();
    }

    @Override
    protected void onPause() {
        // Cleared before the listeners run, so their onPause already sees isActive return false.
        active = false;
        for (LifecycleListener listener : listeners)
            listener.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        for (LifecycleListener listener : listeners)
            listener.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        for (LifecycleListener listener : listeners)
            listener.onDestroy();
        // Releases this instance's references to the singletons, which the addListeners note says
        // are dropped on destroy.
        listeners.clear();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both plugins whatever its requestCode.
        GPGServices.getInstance().onActivityResult(requestCode, resultCode, data);
        Facebook4.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Chartboost sees the key first. A true return means it consumed the press, and the
        // default back action is skipped.
        if (!ChartboostWrapper.getInstance().onBackPressed())
            super.onBackPressed();
    }

    /**
     * Re-applies immersive full screen after the delay, once whatever covered the game is gone.
     */
    public void setFullscreen(int delayMillis) {
        // Each call posts its own delayed runnable, and none is cancelled, so repeated calls apply
        // the flags once per call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The LAYOUT_ flags lay the content out as if the bars were already hidden, so
                // hiding them does not resize the game. IMMERSIVE_STICKY lets a swipe show the
                // bars briefly without clearing the hide flags.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }, delayMillis);
    }
}
