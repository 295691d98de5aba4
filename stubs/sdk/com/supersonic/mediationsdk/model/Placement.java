/* Stand-in of the Supersonic SDK for this project (not the real SDK): a rewarded video placement. */
package com.supersonic.mediationsdk.model;

public class Placement {
    private final String rewardName;
    private final int rewardAmount;

    public Placement(String rewardName, int rewardAmount) {
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    /** The reward's name. */
    public String getRewardName() {
        return rewardName;
    }

    /** The reward's amount. */
    public int getRewardAmount() {
        return rewardAmount;
    }
}
