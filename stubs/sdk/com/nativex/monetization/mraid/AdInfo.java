/* Stand-in of the NativeX SDK for this project (not the real SDK): the ad an event is about. */
package com.nativex.monetization.mraid;

public class AdInfo {
    private final String placement;

    public AdInfo(String placement) {
        this.placement = placement;
    }

    public String getPlacement() {
        return placement;
    }
}
