/* Stand-in of the Play Billing library's warning logger for this project (not the real SDK). */
package com.android.billingclient.a;

import android.util.Log;

public final class a_2 {

    private a_2() {
    }

    /** Logs a warning. */
    public static void b(String tag, String msg) {
        Log.w(tag, msg);
    }
}
