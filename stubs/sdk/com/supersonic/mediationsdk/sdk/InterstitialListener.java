/* Stand-in of the Supersonic SDK for this project (not the real SDK): the interstitial listener. */
package com.supersonic.mediationsdk.sdk;

import com.supersonic.mediationsdk.logger.SupersonicError;

public interface InterstitialListener {
    void onInterstitialInitSuccess();
    void onInterstitialInitFailed(SupersonicError error);
    void onInterstitialReady();
    void onInterstitialLoadFailed(SupersonicError error);
    void onInterstitialOpen();
    void onInterstitialClose();
    void onInterstitialShowSuccess();
    void onInterstitialShowFailed(SupersonicError error);
    void onInterstitialClick();
}
