/* Stand-in of the Flurry SDK for this project (not the real SDK): ad targeting. */
package com.flurry.android.ads;

public class FlurryAdTargeting {
    private boolean enableTestAds;

    public void setEnableTestAds(boolean enableTestAds) {
        this.enableTestAds = enableTestAds;
    }
}
