// Stand-in of the Google Mobile Ads SDK (AdMob) for this project, not the real SDK.
package com.google.android.gms.ads;

/** Interstitial events; InterstitialAd calls them on the main thread. */
public abstract class AdListener {
    public void onAdClosed() { }

    public void onAdFailedToLoad(int errorCode) { }

    public void onAdLeftApplication() { }

    public void onAdOpened() { }

    public void onAdLoaded() { }
}
