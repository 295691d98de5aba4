// Stand-in of the Amplitude SDK (its client, served obfuscated as a_2) for this project, not the
// real SDK.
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
public class a_2 {
    private static final String TAG = "Amplitude";
    private static final a_2 instance = new a_2();

    private final List<String> queue = new ArrayList<String>();
    private String apiKey;

    /** The client. */
    public static a_2 a() {
        return instance;
    }

    /** Init with the api key; an empty key fails. */
    public synchronized a_2 a(Context context, String key) {
        if (context == null || key == null || key.isEmpty()) {
            Log.e(TAG, "init failed: no context or api key");
        } else {
            apiKey = key;
            Log.i(TAG, "initialized");
        }
        return this;
    }

    /** Foreground tracking for the application. */
    public a_2 a(Application application) {
        Log.i(TAG, "foreground tracking " + (application != null ? "on" : "off"));
        return this;
    }

    public void a(String eventName) {
        a(eventName, new JSONObject());
    }

    public synchronized void a(String eventName, JSONObject properties) {
        String event = eventName + " " + properties;
        if (apiKey == null) {
            Log.w(TAG, "not initialized, dropped: " + event);
            return;
        }
        queue.add(event);
        Log.i(TAG, "event: " + event);
    }

    /** Revenue (product, price, quantity). */
    public void a(h revenue) {
        a("revenue", revenue.b());
    }

    /** The events kept so far. */
    public synchronized List<String> queue() {
        return new ArrayList<String>(queue);
    }
}
