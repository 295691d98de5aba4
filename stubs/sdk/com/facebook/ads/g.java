/*
 * Stand-in of the Facebook Audience Network SDK for this project (not the real SDK): a rewarded
 * video for one placement; a show plays it to the end (impression, completed, closed).
 */
package com.facebook.ads;

import android.content.Context;

public class g extends PlacementAd<h> {

    public g(Context context, String placementId) {
        super(context, placementId);
    }

    /** Sets the listener. */
    public void a(h listener) {
        this.listener = listener;
    }

    /** Loads an ad. */
    public void a() {
        load();
    }

    /** Shows the loaded ad; false if none is loaded. */
    public boolean b() {
        return show(() -> {
            listener.onLoggingImpression(this);
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        });
    }

    /** Destroys the ad. */
    public void c() {
        destroy();
    }

    /** True while a loaded ad waits to be shown. */
    public boolean d() {
        return loaded;
    }

    /** The placement id. */
    public String e() {
        return placementId;
    }
}
