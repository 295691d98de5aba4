// Stand-in of the Amplitude SDK (its client) for this project, not the real SDK.
package com.amplitude.api;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One client per process. Keeps each event ("name {properties}") in an in-memory queue and logs
 * it; events before a successful init are dropped with a log line.
 */
public class Amplitude {
    private static final String TAG = "Amplitude";
    private static final Amplitude instance = new Amplitude();

    private final List<String> queue = new ArrayList<String>();
    private String apiKey;

    /** The client. */
    public static Amplitude getInstance() {
        return instance;
    }

    /** Init with the api key; an empty key fails. */
    public synchronized Amplitude initialize(Context context, String key) {
        if (context == null || key == null || key.isEmpty()) {
            Log.e(TAG, "init failed: no context or api key");
        } else {
            apiKey = key;
            Log.i(TAG, "initialized");
        }
        return this;
    }

    /** Foreground tracking for the application. */
    public Amplitude enableForegroundTracking(Application application) {
        Log.i(TAG, "foreground tracking " + (application != null ? "on" : "off"));
        return this;
    }

    public void logEvent(String eventName) {
        logEvent(eventName, new JSONObject());
    }

    public synchronized void logEvent(String eventName, JSONObject properties) {
        String event = eventName + " " + properties;
        if (apiKey == null) {
            Log.w(TAG, "not initialized, dropped: " + event);
            return;
        }
        queue.add(event);
        Log.i(TAG, "event: " + event);
    }

    /** Revenue (product, price, quantity). */
    public void logRevenueV2(Revenue revenue) {
        logEvent("revenue", revenue.toJSONObject());
    }

    /** The events kept so far. */
    public synchronized List<String> queue() {
        return new ArrayList<String>(queue);
    }
}
