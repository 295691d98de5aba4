/*
 * Turns Audience Network interstitial events into PluginManager calls for Plugin.FAN's ADS
 * sequence. A load or an error completes a cache attempt started by
 * FacebookANWrapper.cacheInterstitial, and dismissal reports the shown ad as successful. Display,
 * click and impression events do nothing.
 */
package com.torlerio.pluginmanager.plugins.facebookan;

import com.torlerio.pluginmanager.PluginManager;
import com.torlerio.pluginmanager.PluginManager.Plugin;
import com.torlerio.pluginmanager.PluginManager.SequenceType;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialListener implements InterstitialAdListener {
	@Override
	public void onAdLoaded(Ad ad) {
		PluginManager.onCacheSuccess(Plugin.FAN.value, SequenceType.ADS.value);
	}
	
	@Override
	public void onError(Ad ad, AdError error) {
		PluginManager.onCacheFail(Plugin.FAN.value, SequenceType.ADS.value);
	}
	
	@Override
	public void onInterstitialDismissed(Ad ad) {
		// Success is counted when the ad is closed, not when it is displayed.
		PluginManager.onSuccessAd();
	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {
	}

	@Override
	public void onAdClicked(Ad ad) {}

	@Override
	public void onLoggingImpression(Ad ad) {}

}
