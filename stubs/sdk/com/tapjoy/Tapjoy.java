/*
 * Stand-in of the Tapjoy SDK for this project (not the real SDK). connect succeeds with a
 * non-empty SDK key, else fails; callbacks run on the main looper. The currency balance stays at
 * what it is (nothing here earns or spends), and tracked events are logged under the tag "Tapjoy".
 */
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.Hashtable;

public class Tapjoy {
    private static final String TAG = "Tapjoy";
    private static final String CURRENCY = "currency";

    private static volatile boolean connected;
    private static volatile boolean debug;
    private static final int BALANCE = 0;
    private static volatile TJEarnedCurrencyListener earnedCurrencyListener;

    static void post(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }

    public static void setDebugEnabled(boolean enabled) {
        debug = enabled;
    }

    public static void connect(Context context, final String sdkKey, Hashtable<String, ?> flags,
            final TJConnectListener listener) {
        post(new Runnable() {
            public void run() {
                connected = !TextUtils.isEmpty(sdkKey);
                if (connected)
                    listener.onConnectSuccess();
                else
                    listener.onConnectFailure();
            }
        });
    }

    public static boolean isConnected() {
        return connected;
    }

    /** Told when the user earned currency through shown content. */
    public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
        earnedCurrencyListener = listener;
    }

    public static void getCurrencyBalance(final TJGetCurrencyBalanceListener listener) {
        post(new Runnable() {
            public void run() {
                if (connected)
                    listener.onGetCurrencyBalanceResponse(CURRENCY, BALANCE);
                else
                    listener.onGetCurrencyBalanceResponseFailure("not connected");
            }
        });
    }

    public static void trackEvent(String name, long value) {
        track(name, value);
    }

    /** lead is left null by this project; category, action and value name the event. */
    public static void trackEvent(String lead, String category, String action, String value) {
        track(lead, category, action, value);
    }

    public static void trackEvent(String lead, String category, String action, String value,
            String param0Name, long param0, String param1Name, long param1, String param2Name, long param2) {
        track(lead, category, action, value, param0Name, param0, param1Name, param1, param2Name, param2);
    }

    private static void track(Object... event) {
        if (connected)
            Log.i(TAG, "trackEvent " + Arrays.toString(event));
        else
            Log.w(TAG, "trackEvent before connect, dropped: " + Arrays.toString(event));
    }
}
