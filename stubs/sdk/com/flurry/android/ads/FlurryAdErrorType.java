/* Stand-in of the Flurry SDK for this project (not the real SDK): the step an ad error came from. */
package com.flurry.android.ads;

public enum FlurryAdErrorType {
    FETCH,
    RENDER,
    CLICK
}
