/* Stand-in of the Supersonic SDK for this project (not the real SDK): the rewarded video listener. */
package com.supersonic.mediationsdk.sdk;

import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;

public interface RewardedVideoListener {
    void onRewardedVideoInitSuccess();
    void onRewardedVideoInitFail(SupersonicError error);
    void onRewardedVideoAdOpened();
    void onRewardedVideoAdClosed();
    void onVideoAvailabilityChanged(boolean available);
    void onRewardedVideoAdRewarded(Placement placement);
    void onRewardedVideoShowFail(SupersonicError error);
}
