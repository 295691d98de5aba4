/* Stand-in of the Facebook Audience Network SDK for this project (not the real SDK): the interstitial listener. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);
    void onInterstitialDismissed(Ad ad);
}
