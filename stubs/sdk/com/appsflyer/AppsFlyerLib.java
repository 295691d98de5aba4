// Stand-in of the AppsFlyer SDK for this project, not the real SDK.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One instance per process. startTracking with a dev key starts it and keeps a "launch" event;
 * then each event ("name {values}") is kept in an in-memory queue and logged. Events before a
 * start are dropped with a log line.
 */
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private final List<String> queue = new ArrayList<String>();
    private boolean debugLog;
    private boolean collectAndroidId;
    private String androidId;
    private String customerUserId;
    private boolean started;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /** Debug logging (on in test mode). */
    public synchronized void setDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    /** A collection switch the wrapper turns off; only logged here. */
    public void c(boolean enabled) {
        Log.i(TAG, "collection switch c: " + enabled);
    }

    /** Whether the Android id goes with the events. */
    public synchronized void setCollectAndroidID(boolean enabled) {
        collectAndroidId = enabled;
    }

    /** The Android id. */
    public synchronized void setAndroidIdData(String id) {
        androidId = id;
    }

    /** The customer user id. */
    public synchronized void setCustomerUserId(String userId) {
        customerUserId = userId;
    }

    public synchronized void startTracking(Application application, String devKey) {
        if (application == null || devKey == null || devKey.isEmpty()) {
            Log.e(TAG, "start failed: no dev key");
            return;
        }
        started = true;
        Map<String, Object> values = new TreeMap<String, Object>();
        values.put("devKey", devKey);
        values.put("androidId", collectAndroidId ? androidId : null);
        values.put("customerUserId", customerUserId);
        add("launch", values);
    }

    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> values) {
        if (!started) {
            Log.w(TAG, "not started, dropped: " + eventName + " " + values);
            return;
        }
        add(eventName, values);
    }

    /** The events kept so far. */
    public synchronized List<String> queue() {
        return new ArrayList<String>(queue);
    }

    private void add(String eventName, Map<String, Object> values) {
        String event = eventName + " " + new TreeMap<String, Object>(values);
        queue.add(event);
        if (debugLog) {
            Log.d(TAG, "event: " + event);
        } else {
            Log.i(TAG, "event: " + event);
        }
    }
}
