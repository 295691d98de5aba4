/*
 * Reacts to an offerwall being shown and to rewards the SDK redeems, and forwards both to
 * PluginManager. NativeXWrapper uses one instance in two roles: as the show listener in
 * showOfferwall, and as the reward listener registered once a session succeeds. Because of that,
 * onRedeem can run independently of any show event. DISMISSED reports a successful offerwall, and
 * leaving the app sets a flag on PluginManager. Other listed events are only logged in test mode.
 */
package com.torlerio.pluginmanager.plugins.nativex;

import android.annotation.SuppressLint;
import android.util.Log;

import com.torlerio.pluginmanager.PluginManager;
import com.torlerio.pluginmanager.PluginManagerKeys;
import com.nativex.monetization.business.reward.Reward;
import com.nativex.monetization.communication.RedeemRewardData;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.RewardListener;
import com.nativex.monetization.mraid.AdInfo;

/**
 * Keeps no fields besides its tag, so reward totals never carry over between onRedeem calls.
 */
public class OfferwallListener implements OnAdEventV2, RewardListener {
    private static final String TAG = "NativeXOfferwallListener";

    /**
     * Writes debug output only when both the global and the NativeX test flags are set.
     */
    @SuppressLint("LongLogTag")
    private void logTest(String message) {
        if (PluginManagerKeys.isTestMode() && PluginManagerKeys.isNativeXTestMode()) {
            Log.d(TAG, message);
        }
    }

    @Override
    public void onEvent(AdEvent event, AdInfo adInfo, String sMessage) {
        // Events not named in the switch are ignored. The placement and message only feed the test
        // log.
        switch (event) {
            // ERROR, NO_AD and EXPIRED all end the show as a failure.
            case ERROR:
                logTest("onEvent ERROR for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                PluginManager.onFailOfferwall();
                break;

            case NO_AD:
                // No ad to show ends the show as a failure too.
                logTest("onEvent NO_AD for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                PluginManager.onFailOfferwall();
                break;

            case DOWNLOADING:
                logTest("onEvent DOWNLOADING for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                break;

            case EXPIRED:
                logTest("onEvent EXPIRED for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                PluginManager.onFailOfferwall();
                break;

            case USER_NAVIGATES_OUT_OF_APP:
                logTest("onEvent USER_NAVIGATES_OUT_OF_APP for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                // Only sets the flag; this class never sets it back to false.
                PluginManager.setWillLeaveApplication(true);
                break;

            case DISMISSED:
                logTest("onEvent DISMISSED for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                // Closing the offerwall counts as success whether or not anything was earned.
                // Rewards arrive separately through onRedeem.
                PluginManager.onSuccessOfferwall();
                break;

            // This event and the remaining ones change nothing during a show and are only logged.
            case ALREADY_FETCHED:
                logTest("onEvent ALREADY_FETCHED for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                break;

            case ALREADY_SHOWN:
                logTest("onEvent ALREADY_SHOWN for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                break;

            case RESIZED:
                logTest("onEvent RESIZED for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                break;

            case EXPANDED:
                logTest("onEvent EXPANDED for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                break;

            case COLLAPSED:
                logTest("onEvent COLLAPSED for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                break;

            case USER_TOUCH:
                logTest("onEvent USER_TOUCH for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                break;

            case BEFORE_DISPLAY:
                logTest("onEvent BEFORE_DISPLAY for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                break;

            case DISPLAYED:
                logTest("onEvent DISPLAYED for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                break;

            case VIDEO_75_PERCENT_COMPLETED:
                logTest("onEvent VIDEO_75_PERCENT_COMPLETED for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                break;

            case VIDEO_COMPLETED:
                logTest("onEvent VIDEO_COMPLETED for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                break;

            case AD_CONVERTED:
                logTest("onEvent AD_CONVERTED for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                break;

            case IMPRESSION_CONFIRMED:
                logTest("onEvent IMPRESSION_CONFIRMED for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                break;
        }
    }

    /**
     * Adds up the amounts of every redeemed reward and logs each one in test mode. It then reports
     * one combined reward to PluginManager, so individual names and ids are only logged.
     */
    @Override
    public void onRedeem(RedeemRewardData redeemRewardData) {
        // Kept as a double so fractional amounts survive until the single cast below.
        double totalRewardAmount = 0;

        // Loop through all the rewards redeemed.
        for (Reward reward : redeemRewardData.getRewards()) {
            logTest("Reward: " + "rewardName:" + reward.getRewardName()
                                        + " rewardId:" + reward.getRewardId() +
                                        " amount:" + Double.toString(reward.getAmount()));
            totalRewardAmount += reward.getAmount();
        }

        // Fractions are summed whole and the total cut to whole units once, so 2.7 plus 3.6 gives 6
        // and 0.5 plus 0.5 gives 1. An empty reward list, or a total under 1, reports nothing.
        if ((int) totalRewardAmount > 0) {
            // The first argument is always true here, and the amount passed is the truncated
            // total.
            PluginManager.onOfferwallReward(true, (int) totalRewardAmount);
        }
    }


}
