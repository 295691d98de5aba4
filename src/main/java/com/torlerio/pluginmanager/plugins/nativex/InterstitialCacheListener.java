/*
 * Receives NativeX ad events during interstitial caching and turns them into PluginManager cache
 * results tagged with the NATIVEX plugin and the ADS sequence. FETCHED and ALREADY_FETCHED count
 * as cache success, while ERROR and NO_AD count as cache failure. Every other listed event is only
 * logged, and events the switch does not name do nothing.
 */
package com.torlerio.pluginmanager.plugins.nativex;

import android.annotation.SuppressLint;
import android.util.Log;

import com.torlerio.pluginmanager.PluginManager;
import com.torlerio.pluginmanager.PluginManagerKeys;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.mraid.AdInfo;

public class InterstitialCacheListener implements OnAdEventV2
{
	private static final String TAG = "NativeXInterstitialCacheListener";

	/**
	 * The tag is longer than the 23 characters that Android lint allows for log tags, hence the
	 * suppression.
	 */
	@SuppressLint("LongLogTag")
	private void logTest(String logMessage)
	{
		// Logs only when both the global test mode and the NativeX test mode are on; otherwise
		// every event is silent.
		if (PluginManagerKeys.isTestMode() &&
			PluginManagerKeys.isNativeXTestMode())
		{
			Log.d(TAG, logMessage);
		}
	}

	public void onEvent(AdEvent adEvent, AdInfo adInfo, String message)
	{
		switch (adEvent)
		{
			case FETCHED:
				logTest("onEvent FETCHED for placement: " + adInfo.getPlacement() + " [message: " + message + "]");
				PluginManager.onCacheSuccess(PluginManager.Plugin.NATIVEX.value, PluginManager.SequenceType.ADS.value);
				break;
			// A redundant fetch still counts as success, so the caller treats the placement as
			// cached.
			case ALREADY_FETCHED:
				logTest("onEvent ALREADY_FETCHED for placement: " + adInfo.getPlacement() + " [message: " + message + "]");
				PluginManager.onCacheSuccess(PluginManager.Plugin.NATIVEX.value, PluginManager.SequenceType.ADS.value);
				break;
			// Both a fetch error and having no ad to serve end caching as a failure.
			case ERROR:
				logTest("onEvent ERROR for placement: " + adInfo.getPlacement() + " [message: " + message + "]");
				PluginManager.onCacheFail(PluginManager.Plugin.NATIVEX.value, PluginManager.SequenceType.ADS.value);
				break;
			case NO_AD:
				logTest("onEvent NO_AD for placement: " + adInfo.getPlacement() + " [message: " + message + "]");
				PluginManager.onCacheFail(PluginManager.Plugin.NATIVEX.value, PluginManager.SequenceType.ADS.value);
				break;
			// Everything that we don't care about.
			case DOWNLOADING:
				logTest("onEvent DOWNLOADING for placement: " + adInfo.getPlacement() + " [message: " + message + "]");
				break;
			case ALREADY_SHOWN:
				logTest("onEvent ALREADY_SHOWN for placement: " + adInfo.getPlacement() + " [message: " + message + "]");
				break;
			case RESIZED:
				logTest("onEvent RESIZED for placement: " + adInfo.getPlacement() + " [message: " + message + "]");
				break;
			case EXPANDED:
				logTest("onEvent EXPANDED for placement: " + adInfo.getPlacement() + " [message: " + message + "]");
				break;
			case COLLAPSED:
				logTest("onEvent COLLAPSED for placement: " + adInfo.getPlacement() + " [message: " + message + "]");
				break;
			case USER_TOUCH:
				logTest("onEvent USER_TOUCH for placement: " + adInfo.getPlacement() + " [message: " + message + "]");
				break;
			case BEFORE_DISPLAY:
				logTest("onEvent BEFORE_DISPLAY for placement: " + adInfo.getPlacement() + " [message: " + message + "]");
				break;
			case DISPLAYED:
				logTest("onEvent DISPLAYED for placement: " + adInfo.getPlacement() + " [message: " + message + "]");
				break;
			// An expiry during caching is only logged here and does not report a cache failure.
			case EXPIRED:
				logTest("onEvent EXPIRED for placement: " + adInfo.getPlacement() + " [message: " + message + "]");
				break;
			case VIDEO_75_PERCENT_COMPLETED:
				logTest("onEvent VIDEO_75_PERCENT_COMPLETED for placement: " + adInfo.getPlacement() + " [message: " + message + "]");
				break;
			case VIDEO_COMPLETED:
				logTest("onEvent VIDEO_COMPLETED for placement: " + adInfo.getPlacement() + " [message: " + message + "]");
				break;
			case AD_CONVERTED:
				logTest("onEvent AD_CONVERTED for placement: " + adInfo.getPlacement() + " [message: " + message + "]");
				break;
			case IMPRESSION_CONFIRMED:
				logTest("onEvent IMPRESSION_CONFIRMED for placement: " + adInfo.getPlacement() + " [message: " + message + "]");
				break;
		}
	}
}
