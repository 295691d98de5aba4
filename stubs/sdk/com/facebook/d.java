// Stand-in of the Facebook SDK (its SDK entry point, served obfuscated as d) for this project,
// not the real SDK.
package com.facebook;

import android.content.Context;

public final class d {

    private static Context applicationContext;
    private static boolean enabled;

    private d() {
    }

    /** Initializes the SDK with the application context. */
    public static synchronized void a(Context context) {
        applicationContext = context;
    }

    /** A switch the caller turns off after init; kept, nothing in this stand-in depends on it. */
    public static synchronized void a(boolean value) {
        enabled = value;
    }
}
