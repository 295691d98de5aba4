// Stand-in of the GameAnalytics SDK (its logger) for this project, not the real SDK.
package com.gameanalytics.sdk.logging;

import android.util.Log;

public class SdkLogger {
    private static final String TAG = "GameAnalytics";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
