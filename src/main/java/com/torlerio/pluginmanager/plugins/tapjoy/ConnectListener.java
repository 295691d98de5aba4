/*
 * Logs the outcome of a Tapjoy connect attempt, as an error on failure and as a debug line on
 * success, and does nothing else.
 */
package com.torlerio.pluginmanager.plugins.tapjoy;

import android.util.Log;

import com.tapjoy.TJConnectListener;

public class ConnectListener implements TJConnectListener {
    private static final String TAG = "TapjoyConnectListener";

    public void onConnectFailure() {
        Log.e(TAG, "Tapjoy Connection failure");
    }

    public void onConnectSuccess() {
        Log.d(TAG, "Tapjoy Connection success");
    }
}
