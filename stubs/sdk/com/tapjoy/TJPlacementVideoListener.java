/* Stand-in of the Tapjoy SDK for this project (not the real SDK): hears the video of a placement's content. */
package com.tapjoy;

public interface TJPlacementVideoListener {
    void onVideoStart(TJPlacement placement);
    void onVideoError(TJPlacement placement, String error);
    void onVideoComplete(TJPlacement placement);
}
