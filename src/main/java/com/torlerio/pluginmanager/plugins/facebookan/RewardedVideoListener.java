/*
 * Turns Audience Network rewarded-video events into PluginManager calls for Plugin.FAN's VIDEOS
 * sequence. Loading or an error completes a cache attempt started by FacebookANWrapper.cacheVideo.
 * Completion grants the reward and closing reports success, while clicks and impressions do
 * nothing.
 */
package com.torlerio.pluginmanager.plugins.facebookan;

import com.torlerio.pluginmanager.PluginManager;
import com.torlerio.pluginmanager.PluginManager.Plugin;
import com.torlerio.pluginmanager.PluginManager.SequenceType;
import com.torlerio.pluginmanager.PluginManagerKeys;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAdListener;

public class RewardedVideoListener implements RewardedVideoAdListener {
	
	@Override
	public void onRewardedVideoCompleted() {
		// The reward amount is the configured value from PluginManagerKeys; no amount is taken
		// from the ad itself.
		PluginManager.onVideoReward(true, PluginManagerKeys.getVideoReward());
	}
	
	@Override
	public void onRewardedVideoClosed() {
		// Success is reported on close, separately from the reward, which only completion grants.
		PluginManager.onSuccessVideo();
	}

	@Override
	public void onAdClicked(Ad ad) {}

	@Override
	public void onLoggingImpression(Ad ad) {}
	
	@Override
	public void onAdLoaded(Ad ad) {
		PluginManager.onCacheSuccess(Plugin.FAN.value, SequenceType.VIDEOS.value);
	}
	
	@Override
	public void onError(Ad ad, AdError error) {
		PluginManager.onCacheFail(Plugin.FAN.value, SequenceType.VIDEOS.value);
	}
}
