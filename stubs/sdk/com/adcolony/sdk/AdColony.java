/*
 * Stand-in of the AdColony SDK for this project (not the real SDK). configure succeeds with a
 * non-empty app id and remembers its zones; a request for one of those zones fills (posted
 * onRequestFilled), any other request, or one before a successful configure, is not filled.
 */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AdColony {
    private static List<String> zones = Collections.emptyList();

    public static synchronized boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        boolean configured = activity != null && !TextUtils.isEmpty(appId);
        zones = configured ? Arrays.asList(zoneIds) : Collections.<String>emptyList();
        return configured;
    }

    public static synchronized boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        final boolean fills = !TextUtils.isEmpty(zoneId) && zones.contains(zoneId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fills)
                listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
            else
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
        });
        return true;
    }
}
