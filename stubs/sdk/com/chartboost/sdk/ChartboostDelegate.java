// Stand-in of the Chartboost SDK for this project, not the real SDK.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError.CBClickError;
import com.chartboost.sdk.Model.CBError.CBImpressionError;

/**
 * The app's answers and the SDK's events, one method each; Chartboost calls them on the main
 * thread. By default every request and display is allowed and events are ignored.
 */
public abstract class ChartboostDelegate {
    public void didCacheInPlay(String location) { }
    public void didCacheInterstitial(String location) { }
    public void didCacheMoreApps(String location) { }
    public void didCacheRewardedVideo(String location) { }
    public void didClickInterstitial(String location) { }
    public void didClickMoreApps(String location) { }
    public void didClickRewardedVideo(String location) { }
    public void didCloseInterstitial(String location) { }
    public void didCloseMoreApps(String location) { }
    public void didCloseRewardedVideo(String location) { }
    public void didCompleteRewardedVideo(String location, int reward) { }
    public void didDismissInterstitial(String location) { }
    public void didDismissMoreApps(String location) { }
    public void didDismissRewardedVideo(String location) { }
    public void didDisplayInterstitial(String location) { }
    public void didDisplayMoreApps(String location) { }
    public void didDisplayRewardedVideo(String location) { }
    public void didFailToLoadInPlay(String location, CBImpressionError error) { }
    public void didFailToLoadInterstitial(String location, CBImpressionError error) { }
    public void didFailToLoadMoreApps(String location, CBImpressionError error) { }
    public void didFailToLoadRewardedVideo(String location, CBImpressionError error) { }
    public void didFailToRecordClick(String uri, CBClickError error) { }
    public boolean shouldDisplayInterstitial(String location) { return true; }
    public boolean shouldDisplayMoreApps(String location) { return true; }
    public boolean shouldDisplayRewardedVideo(String location) { return true; }
    public boolean shouldRequestInterstitial(String location) { return true; }
    public boolean shouldRequestMoreApps(String location) { return true; }
    public void willDisplayVideo(String location) { }
}
