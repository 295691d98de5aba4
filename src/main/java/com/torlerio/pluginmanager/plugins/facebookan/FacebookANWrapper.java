/*
 * Connects Facebook Audience Network interstitials and rewarded videos to PluginManager, holding
 * at most one ad object of each kind. A placement id comes from the argument, then from remote
 * config, then from the built-in key. A cache call returns CACHED when the held ad is already
 * loaded for that placement. Otherwise it posts a UI-thread task that replaces the held ad and
 * starts a load, and InterstitialListener or RewardedVideoListener reports the result. The show
 * methods check the matching has method before posting show to the UI thread. onDestroy clears the
 * shared instance and destroys both ads.
 */
package com.torlerio.pluginmanager.plugins.facebookan;

import com.torlerio.pluginmanager.PluginManager;
import com.torlerio.pluginmanager.PluginManager.AdShowCode;
import com.torlerio.pluginmanager.PluginManager.CacheCode;
import com.torlerio.pluginmanager.PluginManagerKeys;
import com.torlerio.pluginmanager.plugins.PluginWrapperBase;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.RewardedVideoAd;

import java.util.Arrays;

public class FacebookANWrapper extends PluginWrapperBase {
	
	private static final String TAG = "FacebookANWrapper";
	
	private static FacebookANWrapper mInstance;
	
	/**
	 * Caching a different placement replaces this object, so hasVideo is true only for the
	 * placement loaded last; the same holds for mInterstitialAd.
	 */
	private RewardedVideoAd mRewardedVideoAd;
	private InterstitialAd mInterstitialAd;

	public static synchronized FacebookANWrapper getInstance() {
    	if(mInstance == null) {
    		mInstance = new FacebookANWrapper();
    	}
    	return mInstance;
    }
	
	@Override
	public synchronized void onDestroy() {
		mInstance = null;
		if (mRewardedVideoAd != null) {
			mRewardedVideoAd.destroy();
		}
		if (mInterstitialAd != null) {
			mInterstitialAd.destroy();
		}
	}
	
	// Falls back to the remote config value, then to the built-in key; null if none is set.
	private String getVideoPlacement(String placement) {
		if (placement == null || placement.isEmpty()) {
			// Example: cacheVideo("") with "fan_video_id" unset in config and an empty built-in
			// key resolves to null, so cacheVideo returns FAILED.
			placement = PluginManager.getStringFromConfig("fan_video_id", null);
			if (placement == null || placement.isEmpty()) {
				placement = PluginManagerKeys.getFacebookANVideoPlacement();
				if (placement == null || placement.isEmpty()) {
					placement = null;
				}
			}
		}
		return placement;
	}
	
	// Falls back to the remote config value, then to the built-in key; null if none is set.
	private String getInterstitialPlacement(String placement) {
		if (placement == null || placement.isEmpty()) {
			placement = PluginManager.getStringFromConfig("fan_interstitial_id", null);
			if (placement == null || placement.isEmpty()) {
				placement = PluginManagerKeys.getFacebookANInterstitialPlacement();
				if (placement == null || placement.isEmpty()) {
					placement = null;
				}
			}
		}
		return placement;
	}
	
	@Override
	public void setup() {
		String[] testDevices = PluginManagerKeys.getFacebookANTestDevices();
		AdSettings.addTestDevices(Arrays.asList(testDevices));
	}
	
	@Override
	public boolean hasVideo(String placement) {
		String actualPlacement = getVideoPlacement(placement);
		// True only when all four hold: a placement resolved, an ad object exists, it has loaded,
		// and it was created for that same placement id.
		return (actualPlacement != null && mRewardedVideoAd != null && mRewardedVideoAd.isAdLoaded() && actualPlacement.equals(mRewardedVideoAd.getPlacementId()));
	}
	
	@Override
	public boolean hasInterstitial(String placement) {
		String actualPlacement = getInterstitialPlacement(placement);
		return (actualPlacement != null && mInterstitialAd != null && mInterstitialAd.isAdLoaded() && actualPlacement.equals(mInterstitialAd.getPlacementId()));
	}
	
	@Override
	public int cacheVideo(String placement) {
		placement = getVideoPlacement(placement);
		if (placement == null) {
			return CacheCode.FAILED.value;
		}
		if (mRewardedVideoAd != null && mRewardedVideoAd.isAdLoaded() && placement.equals(mRewardedVideoAd.getPlacementId())) {
			return CacheCode.CACHED.value;
		}
		// The anonymous Runnable can capture only an effectively final local, and placement has
		// been reassigned above.
		final String finalPlacement = placement;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This runs later on the UI thread, after CACHING_STARTED has already been
				// returned; the old ad is destroyed before a new one is built for the requested
				// placement.
				if (mRewardedVideoAd != null) {
					mRewardedVideoAd.destroy();
					mRewardedVideoAd = null;
				}
				mRewardedVideoAd = new RewardedVideoAd(mActivity, finalPlacement);
				mRewardedVideoAd.setAdListener(new RewardedVideoListener());
				mRewardedVideoAd.loadAd();
			}
		});
		return CacheCode.CACHING_STARTED.value;
	}
	
	@Override
	public int cacheInterstitial(String placement) {
		placement = getInterstitialPlacement(placement);
		if (placement == null) {
			return CacheCode.FAILED.value;
		}
		if (mInterstitialAd != null && mInterstitialAd.isAdLoaded() && placement.equals(mInterstitialAd.getPlacementId())) {
			return CacheCode.CACHED.value;
		}
		final String finalPlacement = placement;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mInterstitialAd != null) {
					mInterstitialAd.destroy();
					mInterstitialAd = null;
				}
				mInterstitialAd = new InterstitialAd(mActivity, finalPlacement);
				mInterstitialAd.setAdListener(new InterstitialListener());
				mInterstitialAd.loadAd();
			}
		});
		return CacheCode.CACHING_STARTED.value;
	}
	
	@Override
	public int showVideo(String placement) {
		// An already resolved id passes through getVideoPlacement unchanged, and null resolves to
		// null again, which makes hasVideo false.
		if (!hasVideo(getVideoPlacement(placement))) {
			return AdShowCode.FAILED.value;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mRewardedVideoAd.show();
			}
		});
		return AdShowCode.LOADING.value;
	}
	
	@Override
	public int showInterstitial(String placement) {
		// Same pattern as showVideo: show is posted to the UI thread only after hasInterstitial
		// confirms a loaded ad for this placement.
		if (!hasInterstitial(getInterstitialPlacement(placement))) {
			return AdShowCode.FAILED.value;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mInterstitialAd.show();
			}
		});
		return AdShowCode.LOADING.value;
	}
}
