/* Stand-in of the NativeX SDK for this project (not the real SDK): one redeemed reward. */
package com.nativex.monetization.business.reward;

public class Reward {
    private final String rewardId;
    private final String rewardName;
    private final double amount;

    public Reward(String rewardId, String rewardName, double amount) {
        this.rewardId = rewardId;
        this.rewardName = rewardName;
        this.amount = amount;
    }

    public String getRewardId() {
        return rewardId;
    }

    public String getRewardName() {
        return rewardName;
    }

    public double getAmount() {
        return amount;
    }
}
