/*
 * Stand-in of the Facebook Audience Network SDK for this project (not the real SDK): an
 * interstitial for one placement; a show reports displayed, impression, dismissed.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends PlacementAd<c> {

    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    /** Sets the listener. */
    public void a(c listener) {
        this.listener = listener;
    }

    /** Loads an ad. */
    public void a() {
        load();
    }

    /** Destroys the ad. */
    public void b() {
        destroy();
    }

    /** The placement id. */
    public String c() {
        return placementId;
    }

    /** True while a loaded ad waits to be shown. */
    public boolean d() {
        return loaded;
    }

    /** Shows the loaded ad; false if none is loaded. */
    public boolean e() {
        return show(() -> {
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
            listener.onInterstitialDismissed(this);
        });
    }
}
