/*
 * Counts started activities and tells native code when the app as a whole moves between foreground
 * and background. Each start adds one and each stop subtracts one, so the count crosses between 0
 * and 1 only when the first activity becomes visible or the last one stops. Those two crossings
 * call the native foreground and background hooks. Every created activity also gets its window
 * flagged to keep the screen on.
 */
package com.torlerio.engine.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public class LifecycleHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * Number of activities started and not yet stopped; it stays correct only while every start is
     * matched by a stop.
     */
    private int activitiesCount;

    private final static String TAG = "LifecycleHandler";

    private native void onApplicationDidEnterBackground();

    private native void onApplicationWillEnterForeground();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d(TAG, "[LIFECYCLE] onActivityCreated");
        activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(TAG, "[LIFECYCLE] onActivityDestroyed");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(TAG, "[LIFECYCLE] onActivityResumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(TAG, "[LIFECYCLE] onActivityPaused");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.d(TAG, "[LIFECYCLE] onActivitySaveInstanceState");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activitiesCount++;
        Log.d(TAG, "[LIFECYCLE] onActivityStarted activitiesCount = " + activitiesCount);
        // When moving from one activity to another, the new one starts (count 2) before the old
        // one stops (count 1), so neither hook fires during the switch.
        if (activitiesCount == 1)
            onApplicationWillEnterForeground();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activitiesCount--;
        Log.d(TAG, "[LIFECYCLE] onActivityStopped activitiesCount = " + activitiesCount);
        // Only the last stop brings the count to 0, for example 1 to 0 when the app is sent home.
        if (activitiesCount == 0)
            onApplicationDidEnterBackground();
    }

}
