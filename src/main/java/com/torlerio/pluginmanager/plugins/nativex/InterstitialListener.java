/*
 * Receives NativeX ad events while an interstitial is being shown and reports the outcome to
 * PluginManager. DISMISSED reports a successful show. USER_NAVIGATES_OUT_OF_APP sets the
 * will-leave-application flag. EXPIRED, ERROR and NO_AD report a failed show. The remaining listed
 * events are only logged, and events the switch does not name do nothing.
 */
package com.torlerio.pluginmanager.plugins.nativex;

import android.annotation.SuppressLint;
import android.util.Log;

import com.torlerio.pluginmanager.PluginManager;
import com.torlerio.pluginmanager.PluginManagerKeys;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.mraid.AdInfo;

public class InterstitialListener implements OnAdEventV2
{
	private static final String TAG = "NativeXInterstitialListener";

	/**
	 * The tag is longer than the 23-character limit that Android lint checks for log tags.
	 */
	@SuppressLint("LongLogTag")
	private void logTest(String logMessage)
	{
		// Logs only when both the global test flag and the NativeX test flag are set.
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
			// Closing the ad is what marks the show as successful; nothing earlier, such as
			// DISPLAYED, does.
			case DISMISSED:
				logTest("onEvent DISMISSED for placement: " + adInfo.getPlacement() + " [message: " + message + "]");
				PluginManager.onSuccessAd();
				break;
			// Leaving the app only sets a flag and does not end the show; DISMISSED or a failure
			// event still decides the outcome.
			case USER_NAVIGATES_OUT_OF_APP:
				logTest("onEvent USER_NAVIGATES_OUT_OF_APP for placement: " + adInfo.getPlacement() + " [message: " + message + "]");
				PluginManager.setWillLeaveApplication(true);
				break;
			// An ad that expired before it could be shown ends the show as a failure, just like an
			// error.
			case EXPIRED:
				logTest("onEvent EXPIRED for placement: " + adInfo.getPlacement() + " [message: " + message + "]");
				PluginManager.onFailAd();
				break;
			case ERROR:
				logTest("onEvent ERROR for placement: " + adInfo.getPlacement() + " [message: " + message + "]");
				PluginManager.onFailAd();
				break;
			// Everything that we don't care about.
			case ALREADY_FETCHED:
				logTest("onEvent ALREADY_FETCHED for placement: " + adInfo.getPlacement() + " [message: " + message + "]");
				break;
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
			case NO_AD:
				logTest("onEvent NO_AD for placement: " + adInfo.getPlacement() + " [message: " + message + "]");
				// Unlike the rest of this group, no ad to show ends the show as a failure.
				PluginManager.onFailAd();
				break;
			case VIDEO_75_PERCENT_COMPLETED:
				logTest("onEvent VIDEO_75_PERCENT_COMPLETED for placement: " + adInfo.getPlacement() + " [message: " + message + "]");
				break;
			// Video completion is only logged, so this listener reports no reward.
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
