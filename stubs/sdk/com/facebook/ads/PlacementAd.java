/*
 * Stand-in of the Facebook Audience Network SDK for this project (not the real SDK): what the
 * interstitial and the rewarded video share. A load fills unless the device is offline; a show
 * uses the ad up. Callbacks are posted to the main looper; none come after destroy.
 */
package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

abstract class PlacementAd<L extends AdListener> implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    final String placementId;
    L listener;
    boolean loaded;
    private boolean destroyed;

    PlacementAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    void load() {
        handler.post(() -> {
            if (destroyed)
                return;
            NetworkInfo net = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            loaded = net != null && net.isConnected();
            if (listener == null)
                return;
            if (loaded)
                listener.onAdLoaded(this);
            else
                listener.onError(this, new AdError(1000, "Network Error"));
        });
    }

    /** Uses the loaded ad up and posts its show to the listener; false if none is loaded. */
    boolean show(Runnable events) {
        if (!loaded)
            return false;
        loaded = false;
        handler.post(() -> {
            if (!destroyed && listener != null)
                events.run();
        });
        return true;
    }

    /** Destroys the ad. */
    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
