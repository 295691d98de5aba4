/*
 * Receives rewarded-video events for the single AdMob Video holder and mirrors them into its
 * mIsLoaded flag. Load results are reported under the VIDEOS sequence type, and closing, rewards
 * and leaving the app are passed to PluginManager. Opening the ad clears the flag, so the same ad
 * is not offered twice.
 */
package com.torlerio.pluginmanager.plugins.admob;

import android.util.Log;

import com.torlerio.pluginmanager.PluginManager;
import com.torlerio.pluginmanager.PluginManagerKeys;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

class AdMobVideoListener implements RewardedVideoAdListener {
    private static final String TAG = "AdMobWrapper";

    /**
     * This is the wrapper-side holder: mAd.mAd is the SDK object, and mAd.mIsLoaded is the flag
     * that hasVideo and cacheVideo read.
     */
    private AdMobWrapper.Video mAd;

    AdMobVideoListener(final AdMobWrapper.Video ad) {
        mAd = ad;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // The flag is taken from the SDK's own isLoaded instead of being set to true, and success
        // is reported only when the SDK confirms a loaded ad.
        mAd.mIsLoaded = mAd.mAd.isLoaded();

        if (mAd.mIsLoaded) {
            PluginManager.onCacheSuccess(PluginManager.Plugin.ADMOB.value, PluginManager.SequenceType.VIDEOS.value);
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        mAd.mIsLoaded = false;
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Completion is reported on close, and the reward goes out only from onRewarded, so the
        // two reports are independent.
        PluginManager.onSuccessVideo();
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // The SDK reward item is not read; the amount always comes from settings.
        PluginManager.onVideoReward(true, PluginManagerKeys.getVideoReward());
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        PluginManager.setWillLeaveApplication(true);
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Errors are logged only when both test modes are on, and unlisted codes produce no log.
        // The flag is still cleared and the failure reported below.
        if(PluginManagerKeys.isTestMode() && PluginManagerKeys.isAdMobTestMode()) {
            switch (errorCode) {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    Log.e(TAG, "onAdFailedToLoad errorCode: ERROR_CODE_INTERNAL_ERROR");
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    Log.e(TAG, "onAdFailedToLoad errorCode: ERROR_CODE_INVALID_REQUEST");
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    Log.e(TAG, "onAdFailedToLoad errorCode: ERROR_CODE_NETWORK_ERROR");
                    break;
                case AdRequest.ERROR_CODE_NO_FILL:
                    Log.d(TAG, "onAdFailedToLoad errorCode: ERROR_CODE_NO_FILL");
                    break;
                default:
                    break;
            }
        }

        mAd.mIsLoaded = false;

        PluginManager.onCacheFail(
                PluginManager.Plugin.ADMOB.value,
                PluginManager.SequenceType.VIDEOS.value);
    }
}
