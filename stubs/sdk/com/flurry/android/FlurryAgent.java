/*
 * Stand-in of the Flurry SDK for this project (not the real SDK): the agent. init with a
 * non-empty API key starts the session that ad fetches need; an empty key leaves it stopped.
 */
package com.flurry.android;

import android.content.Context;
import android.text.TextUtils;

public final class FlurryAgent {
    private static boolean initialized;

    private FlurryAgent() {
    }

    public static synchronized void init(Context context, String apiKey) {
        initialized = !TextUtils.isEmpty(apiKey);
    }

    /** Whether init succeeded (read by the ads). */
    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
