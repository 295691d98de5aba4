/*
 * Relays rewarded-video callbacks from the ad SDK. Availability changes, closes and show failures
 * make SupersonicWrapper recompute its cached availability. PluginManager is told of a reward, a
 * finished video or a failure. Init, open, start and end are only logged.
 */
package com.torlerio.pluginmanager.plugins.supersonic;

import android.util.Log;

import com.torlerio.pluginmanager.PluginManager;
import com.torlerio.pluginmanager.PluginManagerKeys;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.RewardedVideoListener;

public class VideoListener implements RewardedVideoListener {
	private static final String TAG = "SupersonicVideoListener";

	private void logTest(String info) {
		if(PluginManagerKeys.isTestMode()){
			Log.d(TAG, info);
		}
	}

	/**
	 * Invoked when RewardedVideo initialization has succeeded.
	 */
	@Override
	public void onRewardedVideoInitSuccess() {
		logTest( "init successful" );
	}

	@Override
	public void onRewardedVideoInitFail( SupersonicError error ) {
		logTest("onRewardedVideoInitFail: " + error.getErrorMessage());
	}

	@Override
	public void onRewardedVideoAdOpened() {
		logTest( "onRewardedVideoAdOpened" );
	}

	@Override
	public void onRewardedVideoAdClosed() {
		logTest( "onRewardedVideoAdClosed" );
		// Availability is refreshed before success is reported, so a hasVideo call made in
		// response already sees the new state.
		SupersonicWrapper.getInstance().updateVideoAvailability();
		PluginManager.onSuccessVideo();
	}

	@Override
	public void onVideoAvailabilityChanged( boolean available ) {
		logTest( "onVideoAvailabilityChanged: available = " + available );
		// The available argument is only logged; the wrapper asks the SDK itself.
		SupersonicWrapper.getInstance().updateVideoAvailability();
	}

	public void onVideoStart() {
		logTest( "onVideoStart" );
	}

	public void onVideoEnd() {
		logTest( "onVideoEnd" );
	}

	/**
	 * Invoked when the user should be rewarded for a RewardedVideo.
	 * @param placement - the Placement of the RewardedVideo, including the reward data.
	 */
	@Override
	public void onRewardedVideoAdRewarded(Placement placement) {
		// The placement's reward name and amount appear only in the log. The granted amount is
		// always the configured PluginManagerKeys value.
		logTest("onRewardedVideoAdRewarded: reward name: " + placement.getRewardName()
				+ " reward amount: " + placement.getRewardAmount() );
		PluginManager.onVideoReward( true,
				PluginManagerKeys.getVideoReward() );
	}

	@Override
	public void onRewardedVideoShowFail(SupersonicError error) {
		logTest( "onRewardedVideoShowFail: " + error.getErrorMessage() );
		// Refreshed before the failure is reported, for the same reason as on close.
		SupersonicWrapper.getInstance().updateVideoAvailability();
		PluginManager.onFailVideo();
	}
}
