/*
 * Receives ad events from the NativeX SDK and turns a few of them into PluginManager video
 * outcomes; all other events are only logged. DISMISSED reports a finished video. ERROR, EXPIRED
 * and NO_AD report a failure. VIDEO_COMPLETED grants the configured video reward. Leaving the app
 * is recorded on PluginManager.
 */
package com.torlerio.pluginmanager.plugins.nativex;

import android.annotation.SuppressLint;
import android.util.Log;

import com.torlerio.pluginmanager.PluginManager;
import com.torlerio.pluginmanager.PluginManagerKeys;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.mraid.AdInfo;

@SuppressWarnings("deprecation")
public class VideoListener implements OnAdEventV2 {
	private static final String TAG = "NativeXVideoListener";

	/**
	 * Logging needs both the global test flag and this network's own test flag; if either is off,
	 * every event is silent.
	 */
	@SuppressLint("LongLogTag")
	private void logTest(String info) {
		if (PluginManagerKeys.isTestMode() && PluginManagerKeys.isNativeXTestMode()) {
			Log.d(TAG, info);
		}
	}

	@Override
	public void onEvent(AdEvent event, AdInfo info, String message) {
		// Every case builds its log string, which calls info.getPlacement(), before logTest checks
		// the flags. A null info therefore throws even when logging is off.
		switch (event) {
		case ALREADY_FETCHED:
			logTest("onEvent ALREADY_FETCHED for placement: " + info.getPlacement() +  " [message: " + message + "]");
			break;
		case ALREADY_SHOWN:
			logTest("onEvent ALREADY_SHOWN for placement: " + info.getPlacement() +  " [message: " + message + "]");
			break;
		case BEFORE_DISPLAY:
			logTest("onEvent BEFORE_DISPLAY for placement: " + info.getPlacement() +  " [message: " + message + "]");
			break;
		case COLLAPSED:
			logTest("onEvent COLLAPSED for placement: " + info.getPlacement() +  " [message: " + message + "]");
			break;
		case DISPLAYED:
			logTest("onEvent DISPLAYED for placement: " + info.getPlacement() +  " [message: " + message + "]");
			break;
		// DISMISSED is the only success path. A fully watched video gets the reward call from
		// VIDEO_COMPLETED and this success call from DISMISSED, each from its own event.
		case DISMISSED:
			logTest("onEvent DISMISSED for placement: " + info.getPlacement() +  " [message: " + message + "]");
			PluginManager.onSuccessVideo();
			break;
		case DOWNLOADING:
			logTest("onEvent DOWNLOADING for placement: " + info.getPlacement() +  " [message: " + message + "]");
			break;
		// ERROR ends the show as a failure through onFailVideo, the same call that EXPIRED and
		// NO_AD make.
		case ERROR:
			logTest("onEvent ERROR for placement: " + info.getPlacement() +  " [message: " + message + "]");
			PluginManager.onFailVideo();
			break;
		case EXPANDED:
			logTest("onEvent EXPANDED for placement: " + info.getPlacement() +  " [message: " + message + "]");
			break;
		case EXPIRED:
			logTest("onEvent EXPIRED for placement: " + info.getPlacement() +  " [message: " + message + "]");
			PluginManager.onFailVideo();
			break;
		case FETCHED:
			logTest("onEvent FETCHED for placement: " + info.getPlacement() +  " [message: " + message + "]");
			break;
		case NO_AD:
			logTest("onEvent NO_AD for placement: " + info.getPlacement() +  " [message: " + message + "]");
			// No ad to show ends the show as a failure, like an error.
			PluginManager.onFailVideo();
			break;
		case RESIZED:
			logTest("onEvent RESIZED for placement: " + info.getPlacement() +  " [message: " + message + "]");
			break;
		// Only this event touches the leave-app flag, and this listener never sets it back to
		// false.
		case USER_NAVIGATES_OUT_OF_APP:
			logTest("onEvent USER_NAVIGATES_OUT_OF_APP for placement: " + info.getPlacement() +  " [message: " + message + "]");
			PluginManager.setWillLeaveApplication(true);
			break;
		case USER_TOUCH:
			logTest("onEvent USER_TOUCH for placement: " + info.getPlacement() +  " [message: " + message + "]");
			break;
		case VIDEO_75_PERCENT_COMPLETED:
			logTest("onEvent VIDEO_75_PERCENT_COMPLETED for placement: " + info.getPlacement() +  " [message: " + message + "]");
			break;
		// The reward amount comes from PluginManagerKeys, not from the event or its message, so
		// every completion grants the same configured value.
		case VIDEO_COMPLETED:
			logTest("onEvent VIDEO_COMPLETED for placement: " + info.getPlacement() +  " [message: " + message + "]");
			PluginManager.onVideoReward(true, PluginManagerKeys.getVideoReward());
			break;
			
		case AD_CONVERTED:
			logTest("onEvent AD_CONVERTED for placement: " + info.getPlacement() +  " [message: " + message + "]");
			break;
		case IMPRESSION_CONFIRMED:
			logTest("onEvent IMPRESSION_CONFIRMED for placement: " + info.getPlacement() +  " [message: " + message + "]");
			break;
		// Any AdEvent value without its own case lands here and is dropped without logging.
		default:
			break;
		}
	}

}
