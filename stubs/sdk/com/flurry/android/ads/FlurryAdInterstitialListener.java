/* Stand-in of the Flurry SDK for this project (not the real SDK): the interstitial listener. */
package com.flurry.android.ads;

public interface FlurryAdInterstitialListener {
    void onFetched(FlurryAdInterstitial ad);
    void onRendered(FlurryAdInterstitial ad);
    void onDisplay(FlurryAdInterstitial ad);
    void onClose(FlurryAdInterstitial ad);
    void onAppExit(FlurryAdInterstitial ad);
    void onClicked(FlurryAdInterstitial ad);
    void onVideoCompleted(FlurryAdInterstitial ad);
    void onError(FlurryAdInterstitial ad, FlurryAdErrorType type, int errorCode);
}
