/* Stand-in of the Supersonic SDK for this project (not the real SDK): the SDK's interface. */
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;

public interface Supersonic {
    void onResume(Activity activity);
    void onPause(Activity activity);

    void setRewardedVideoListener(RewardedVideoListener videoListener);
    void initRewardedVideo(Activity activity, String appKey, String userId);
    boolean isRewardedVideoAvailable();
    void showRewardedVideo(String placementName);

    void setInterstitialListener(InterstitialListener interstitialListener);
    void initInterstitial(Activity activity, String appKey, String userId);
    void loadInterstitial();
    boolean isInterstitialReady();
    void showInterstitial(String placementName);

    void setOfferwallListener(OfferwallListener offerwallListener);
    void initOfferwall(Activity activity, String appKey, String userId);
    boolean isOfferwallAvailable();
    void showOfferwall(String placementName);
    void getOfferwallCredits();
}
