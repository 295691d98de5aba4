/* Stand-in of the AdColony SDK for this project (not the real SDK): the reward listener. */
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
