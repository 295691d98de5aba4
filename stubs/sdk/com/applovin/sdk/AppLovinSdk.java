// Stand-in of the AppLovin SDK for this project, not the real SDK.
package com.applovin.sdk;

import android.content.Context;

/**
 * The SDK for one key. Without a key it is unconfigured, and every ad load through it fails with
 * NO_KEY. A new object on each getInstance here.
 */
public final class AppLovinSdk {
    /** The load error code of an SDK started without a key. */
    public static final int NO_KEY = -1;

    private final String key;

    private AppLovinSdk(String key) {
        this.key = key;
    }

    public static AppLovinSdk getInstance(String key, AppLovinSdkSettings settings, Context context) {
        return new AppLovinSdk(key);
    }

    public boolean isConfigured() {
        return key != null && !key.isEmpty();
    }
}
