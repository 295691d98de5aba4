// Stand-in of the Facebook SDK for this project, not the real SDK.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;
    private static boolean enabled;

    private FacebookSdk() {
    }

    /** Initializes the SDK with the application context. */
    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context;
    }

    /** A switch the caller turns off after init; kept, nothing in this stand-in depends on it. */
    public static synchronized void a(boolean value) {
        enabled = value;
    }
}
