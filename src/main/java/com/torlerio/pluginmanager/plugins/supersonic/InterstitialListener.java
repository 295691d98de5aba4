/*
 * Forwards interstitial callbacks from the ad SDK. Init results go to the SupersonicWrapper
 * singleton, which tracks the init state and any pending cache request. Load results go straight
 * to PluginManager as cache outcomes for this plugin's ADS sequence, and show results go there as
 * ad success or failure. Open, show success and click are only logged.
 */
package com.torlerio.pluginmanager.plugins.supersonic;

import android.util.Log;

import com.torlerio.pluginmanager.PluginManager;
import com.torlerio.pluginmanager.PluginManagerKeys;
import com.supersonic.mediationsdk.logger.SupersonicError;

@SuppressWarnings("deprecation")
public class InterstitialListener implements com.supersonic.mediationsdk.sdk.InterstitialListener {
	private static final String TAG = "SupersonicInterstitial";

	private boolean mReward = false;

	private void logTest(String info) {
		if (PluginManagerKeys.isTestMode()) {
			Log.d(TAG, info);
		}
	}

	/**
	 * On init success the wrapper can start a load that a cacheInterstitial call deferred because
	 * it came before init finished.
	 */
	@Override
	public void onInterstitialInitSuccess() {
		logTest("onInterstitialInitSuccess");
		SupersonicWrapper.getInstance().onInterstitialInitSuccess();
	}

	@Override
	public void onInterstitialInitFailed(SupersonicError error) {
		logTest("onInterstitialInitFailed: " + error.getErrorMessage());
		SupersonicWrapper.getInstance().onInterstitialInitFail();
	}

	/**
	 * Ready and load-failed answer the CACHING_STARTED code that the wrapper returned when it
	 * issued loadInterstitial.
	 */
	@Override
	public void onInterstitialReady() {
		logTest("onInterstitialReady");
		PluginManager.onCacheSuccess(
				PluginManager.Plugin.SUPERSONIC.value,
				PluginManager.SequenceType.ADS.value );
	}

	@Override
	public void onInterstitialLoadFailed(SupersonicError error) {
		logTest("onInterstitialLoadFailed: " + error.getErrorMessage());
		PluginManager.onCacheFail(
				PluginManager.Plugin.SUPERSONIC.value,
				PluginManager.SequenceType.ADS.value );
	}

	@Override
	public void onInterstitialOpen() {
		logTest("onInterstitialOpen");
	}

	/**
	 * A closed interstitial counts as a successful ad, while a failed show reports onFailAd
	 * instead.
	 */
	@Override
	public void onInterstitialClose() {
		logTest("onInterstitialClose");
		PluginManager.onSuccessAd();		
	}

	@Override
	public void onInterstitialShowSuccess() {
		logTest("onInterstitialShowSuccess");
	}

	@Override
	public void onInterstitialShowFailed(SupersonicError error) {
		logTest("onInterstitialShowFailed: " + error.getErrorMessage());
		PluginManager.onFailAd();
	}

	@Override
	public void onInterstitialClick() {
		logTest("onInterstitialClick");
	}
}
