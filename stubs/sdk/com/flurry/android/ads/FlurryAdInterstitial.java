/*
 * Stand-in of the Flurry SDK for this project (not the real SDK): a video interstitial for one ad
 * space. A fetch fills when the agent is initialized and the ad space is not empty, else it fails
 * (FETCH error); a display plays the ready ad to the end and uses it up. Callbacks are posted to
 * the main looper; none come after destroy.
 */
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;

public class FlurryAdInterstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adSpace;
    private FlurryAdInterstitialListener listener;
    private FlurryAdTargeting targeting;
    private boolean ready;
    private boolean destroyed;

    public FlurryAdInterstitial(Context context, String adSpace) {
        this.adSpace = adSpace;
    }

    public String getAdSpace() {
        return adSpace;
    }

    public void setListener(FlurryAdInterstitialListener listener) {
        this.listener = listener;
    }

    public void setTargeting(FlurryAdTargeting targeting) {
        this.targeting = targeting;
    }

    public boolean isReady() {
        return ready;
    }

    public void fetchAd() {
        final boolean fills = FlurryAgent.isInitialized() && !TextUtils.isEmpty(adSpace);
        handler.post(() -> {
            if (destroyed)
                return;
            ready = fills;
            if (listener == null)
                return;
            if (fills)
                listener.onFetched(this);
            else
                listener.onError(this, FlurryAdErrorType.FETCH, FlurryAgent.isInitialized() ? 1 : 2);
        });
    }

    public void displayAd() {
        final boolean shown = ready;
        ready = false;
        handler.post(() -> {
            if (destroyed || listener == null)
                return;
            if (!shown) {
                listener.onError(this, FlurryAdErrorType.RENDER, 3);
                return;
            }
            listener.onRendered(this);
            listener.onDisplay(this);
            listener.onVideoCompleted(this);
            listener.onClose(this);
        });
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }
}
