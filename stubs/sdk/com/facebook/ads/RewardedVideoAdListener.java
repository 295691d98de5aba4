/* Stand-in of the Facebook Audience Network SDK for this project (not the real SDK): the rewarded video listener. */
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();
    void onRewardedVideoClosed();
}
