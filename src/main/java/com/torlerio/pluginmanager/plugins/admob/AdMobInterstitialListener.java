/*
 * Receives load and display events for one AdMob interstitial and keeps that interstitial's
 * mIsLoaded flag in step: true after a load, false after a failure or once the ad opens. Load
 * results and closing are reported to PluginManager under the ADS sequence type.
 */
package com.torlerio.pluginmanager.plugins.admob;

import android.util.Log;

import com.torlerio.pluginmanager.PluginManager;
import com.torlerio.pluginmanager.PluginManagerKeys;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class AdMobInterstitialListener extends AdListener {
    private static final String TAG = "AdMobWrapper";

    /**
     * This is the wrapper entry whose flag the listener updates; each Interstitial creates its own
     * listener.
     */
    private AdMobWrapper.Interstitial mAd;

    AdMobInterstitialListener(final AdMobWrapper.Interstitial ad) {
        mAd = ad;
    }

    @Override
    public void onAdClosed() {
        PluginManager.onSuccessAd();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Error codes are logged only when both the global and the AdMob test mode are on. Codes
        // other than the four listed produce no log, but the failure is still reported below.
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
                PluginManager.SequenceType.ADS.value);
    }

    @Override
    public void onAdLeftApplication() {
        PluginManager.setWillLeaveApplication(true);
    }

    @Override
    public void onAdOpened() {
        // An opened ad is consumed, so hasInterstitial turns false and the next cacheInterstitial
        // starts a new load.
        mAd.mIsLoaded = false;
    }

    @Override
    public void onAdLoaded() {
        mAd.mIsLoaded = true;

        PluginManager.onCacheSuccess(PluginManager.Plugin.ADMOB.value, PluginManager.SequenceType.ADS.value);
    }
}
