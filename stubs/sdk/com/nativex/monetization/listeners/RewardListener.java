/* Stand-in of the NativeX SDK for this project (not the real SDK): hears redeemed rewards. */
package com.nativex.monetization.listeners;

import com.nativex.monetization.communication.RedeemRewardData;

public interface RewardListener {
    void onRedeem(RedeemRewardData redeemRewardData);
}
