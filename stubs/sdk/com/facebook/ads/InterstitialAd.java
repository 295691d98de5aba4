/*
 * Stand-in of the Facebook Audience Network SDK for this project (not the real SDK): an
 * interstitial for one placement; a show reports displayed, impression, dismissed.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends PlacementAd<InterstitialAdListener> {

    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    /** Sets the listener. */
    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad. */
    public void loadAd() {
        load();
    }

    /** The placement id. */
    public String getPlacementId() {
        return placementId;
    }

    /** True while a loaded ad waits to be shown. */
    public boolean isAdLoaded() {
        return loaded;
    }

    /** Shows the loaded ad; false if none is loaded. */
    public boolean show() {
        return show(() -> {
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
            listener.onInterstitialDismissed(this);
        });
    }
}
