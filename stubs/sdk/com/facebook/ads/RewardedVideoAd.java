/*
 * Stand-in of the Facebook Audience Network SDK for this project (not the real SDK): a rewarded
 * video for one placement; a show plays it to the end (impression, completed, closed).
 */
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends PlacementAd<RewardedVideoAdListener> {

    public RewardedVideoAd(Context context, String placementId) {
        super(context, placementId);
    }

    /** Sets the listener. */
    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad. */
    public void loadAd() {
        load();
    }

    /** Shows the loaded ad; false if none is loaded. */
    public boolean show() {
        return show(() -> {
            listener.onLoggingImpression(this);
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        });
    }

    /** True while a loaded ad waits to be shown. */
    public boolean isAdLoaded() {
        return loaded;
    }

    /** The placement id. */
    public String getPlacementId() {
        return placementId;
    }
}
