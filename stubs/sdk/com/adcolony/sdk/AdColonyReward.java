/* Stand-in of the AdColony SDK for this project (not the real SDK): a reward, as given to an AdColonyRewardListener. */
package com.adcolony.sdk;

public class AdColonyReward {
    private final int amount;

    AdColonyReward(int amount) {
        this.amount = amount;
    }

    public int getRewardAmount() {
        return amount;
    }
}
