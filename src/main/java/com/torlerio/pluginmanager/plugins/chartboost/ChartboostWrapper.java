/*
 * Connects the Chartboost SDK to PluginManager for interstitials, rewarded videos and the
 * more-apps page, through one shared wrapper obtained from getInstance. Activity lifecycle calls
 * are passed on to the SDK. The cache, show and has methods work synchronously on a placement key.
 * Load and display results come back later through the delegate. The delegate reports cache
 * success or failure per sequence type, user clicks, rewards and completed displays to
 * PluginManager. onCreate configures the SDK and registers that delegate, and turns off automatic
 * caching, so ads are requested only when cacheInterstitial or cacheVideo asks.
 */
package com.torlerio.pluginmanager.plugins.chartboost;

import android.util.Log;

import com.torlerio.engine.AWMainActivity;
import com.torlerio.pluginmanager.PluginManager;
import com.torlerio.pluginmanager.PluginManager.AdShowCode;
import com.torlerio.pluginmanager.PluginManager.CacheCode;
import com.torlerio.pluginmanager.PluginManager.Plugin;
import com.torlerio.pluginmanager.PluginManager.SequenceType;
import com.torlerio.pluginmanager.PluginManagerKeys;
import com.torlerio.pluginmanager.plugins.PluginWrapperBase;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging.Level;
import com.chartboost.sdk.Model.CBError.CBClickError;
import com.chartboost.sdk.Model.CBError.CBImpressionError;

public class ChartboostWrapper extends PluginWrapperBase {
	
	private static final String TAG = "ChartboostWrapper";
	
	private static ChartboostWrapper mInstance;
	
    /**
     * Registered in onCreate; the SDK calls it per location, and each relevant event is turned
     * into a PluginManager call tagged with Plugin.CHARTBOOST and the sequence type of the ad kind
     * involved.
     */
    private final ChartboostDelegate delegate = new ChartboostDelegate()
    {
        @Override
        public void didCacheInPlay(String location) {
            Log.d(TAG, "didCacheInPlay");
        }

        @Override
        public void didCacheInterstitial(String location) {
            // This is how a CACHING_STARTED result from cacheInterstitial is finished; a failed
            // load arrives in didFailToLoadInterstitial instead.
            PluginManager.onCacheSuccess(Plugin.CHARTBOOST.value, SequenceType.ADS.value);
        }

        @Override
        public void didCacheMoreApps(String location) {
            PluginManager.onCacheSuccess(Plugin.CHARTBOOST.value, SequenceType.MORE_GAMES.value);
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            PluginManager.onCacheSuccess(Plugin.CHARTBOOST.value, SequenceType.VIDEOS.value);
        }

        @Override
        public void didClickInterstitial(String location) {
        	// A click marks that the user is leaving the app; didFailToRecordClick sets the flag
        	// back to false.
        	PluginManager.setWillLeaveApplication(true);
        }

        @Override
        public void didClickMoreApps(String location) {
        	PluginManager.setWillLeaveApplication(true);
        }

        @Override
        public void didClickRewardedVideo(String location) {
        	PluginManager.setWillLeaveApplication(true);
        }

        @Override
        public void didCloseInterstitial(String location) {
        }

        @Override
        public void didCloseMoreApps(String location) {
        }

        @Override
        public void didCloseRewardedVideo(String location) {
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            // The reward amount supplied by the SDK is ignored; the configured reward from
            // PluginManagerKeys is reported instead.
            PluginManager.onVideoReward(true, PluginManagerKeys.getVideoReward());
        }

        @Override
        public void didDismissInterstitial(String location) {
        	// Interstitial success is reported when it is dismissed, not when it appears; the
        	// more-apps page, by contrast, reports success on display.
        	PluginManager.onSuccessAd();
        }

        @Override
        public void didDismissMoreApps(String location) {
        }

        @Override
        public void didDismissRewardedVideo(String location) {
    		PluginManager.onSuccessVideo();
        }

        @Override
        public void didDisplayInterstitial(String location) {
            Log.d(TAG, "didDisplayInterstitial: " + location);
        }

        @Override
        public void didDisplayMoreApps(String location) {
            PluginManager.onSuccessMoreGames();
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
        }

        @Override
        public void didFailToLoadInPlay(String location, CBImpressionError error) {
            Log.d(TAG, "didFailToLoadInPlay Error: " + error.toString());
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBImpressionError error) {
            Log.d(TAG, "didFailToLoadInterstitial Error: " + error.toString());
            // Each load failure is logged and then reported with the matching sequence type: ADS
            // here, MORE_GAMES and VIDEOS in the next two handlers.
            PluginManager.onCacheFail(Plugin.CHARTBOOST.value, SequenceType.ADS.value);
        }

        @Override
        public void didFailToLoadMoreApps(String location, CBImpressionError error) {
            Log.d(TAG, "didFailToLoadMoreApps Error: " + error.toString());
            PluginManager.onCacheFail(Plugin.CHARTBOOST.value, SequenceType.MORE_GAMES.value);
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBImpressionError error) {
            Log.d(TAG, "didFailToLoadRewardedVideo Error: " + error.toString());
            PluginManager.onCacheFail(Plugin.CHARTBOOST.value, SequenceType.VIDEOS.value);
        }

        @Override
        public void didFailToRecordClick(String uri, CBClickError error) {
        	PluginManager.setWillLeaveApplication(false);
        }

        @Override
        public boolean shouldDisplayInterstitial(String location) {
        	// Last chance to cancel an interstitial already requested by showInterstitial:
        	// PluginManager is told through onCancelAd, and returning false stops the SDK from
        	// showing it.
        	if(PluginManager.shouldCancelAd()) {
        		PluginManager.onCancelAd();
        		return false;
        	}
            return true;
        }

        @Override
        public boolean shouldDisplayMoreApps(String location) {
            return true;
        }

        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
        	// Same cancel check as for interstitials, using the video cancel flag and
        	// onCancelVideo.
        	if(PluginManager.shouldCancelVideo()) {
        		PluginManager.onCancelVideo();
        		return false;
        	}
            return true;
        }

        @Override
        public boolean shouldRequestInterstitial(String location) {
            return true;
        }

        @Override
        public boolean shouldRequestMoreApps(String location) {
            return true;
        }

        @Override
        public void willDisplayVideo(String location) {

        }
    };
	
    /**
     * Creates the wrapper lazily on first use; after onDestroy clears mInstance, the next call
     * builds a fresh wrapper.
     */
    public static synchronized ChartboostWrapper getInstance() {
    	if(mInstance == null) {
    		mInstance = new ChartboostWrapper();
    	}
    	return mInstance;
    }
    
	@Override
	public void onCreate(AWMainActivity activity) {
		assert(mActivity != null);
		// App id and signature come from PluginManagerKeys; the SDK is started before the delegate
		// and settings are applied.
		Chartboost.startWithAppId(mActivity, PluginManagerKeys.getChartboostId(), PluginManagerKeys.getChartboostSignature());
		Chartboost.setDelegate(delegate);
		// With auto-caching off, hasInterstitial and hasVideo turn true only after an explicit
		// cache call has loaded that location.
		Chartboost.setAutoCacheAds(false);
		Chartboost.setShouldRequestInterstitialsInFirstSession(true);
		Chartboost.setShouldDisplayLoadingViewForMoreApps(true);
		Chartboost.setLoggingLevel(Level.NONE);
		Chartboost.onCreate(mActivity);
	}
	
    @Override
    public void onStart() {
    	assert(mActivity != null);
        Chartboost.onStart(mActivity);
    }

    @Override
    public void onResume() {
    	assert(mActivity != null);
        Chartboost.onResume(mActivity);
    }

    @Override
    public void onPause() {
    	assert(mActivity != null);
        Chartboost.onPause(mActivity);
    }

    @Override
    public void onStop() {
    	assert(mActivity != null);
        Chartboost.onStop(mActivity);
    }

    @Override
    public synchronized void onDestroy() {
    	assert(mActivity != null);
        Chartboost.onDestroy(mActivity);
        // Clearing the shared reference keeps getInstance from returning this destroyed wrapper.
        mInstance = null;
    }
    
    @Override
    public int showInterstitial(String key) {
    	key = getPlacement(key);
    	// Only an already cached location can be shown; LOADING means only that display was
    	// requested, and the outcome arrives through shouldDisplayInterstitial and
    	// didDismissInterstitial.
    	if (!Chartboost.hasInterstitial(key)) {
    		return AdShowCode.FAILED.value;
    	}
        Chartboost.showInterstitial(key);
        return AdShowCode.LOADING.value;
    }
    
    @Override
    public int showVideo(String key) {
    	key = getPlacement(key);
    	// Same check as for interstitials; success is later reported by didDismissRewardedVideo,
    	// and the reward by didCompleteRewardedVideo.
    	if (!Chartboost.hasRewardedVideo(key)) {
    		return AdShowCode.FAILED.value;
    	}
        Chartboost.showRewardedVideo(key);
		return AdShowCode.LOADING.value;
    }
    
    @Override
    public int cacheInterstitial(String key) {
    	key = getPlacement(key);
    	// An already cached location returns CACHED without a new request; otherwise the request
    	// starts, and didCacheInterstitial or didFailToLoadInterstitial later reports the result.
    	if (Chartboost.hasInterstitial(key)) {
    		return CacheCode.CACHED.value;
    	} else {
        	Chartboost.cacheInterstitial(key);
        	return CacheCode.CACHING_STARTED.value;
    	}
    }
    
    @Override
    public int cacheVideo(String key) {
    	key = getPlacement(key);
    	// Mirrors cacheInterstitial for rewarded videos, with the result arriving in
    	// didCacheRewardedVideo or didFailToLoadRewardedVideo.
    	if (Chartboost.hasRewardedVideo(key)) {
    		return CacheCode.CACHED.value;
        } else {
        	Chartboost.cacheRewardedVideo(key);
        	return CacheCode.CACHING_STARTED.value;
        }
    }
    
    @Override
    public boolean hasInterstitial(String key) {
    	return Chartboost.hasInterstitial(getPlacement(key));
    }
    
    @Override
    public boolean hasVideo(String key) {
    	return Chartboost.hasRewardedVideo(getPlacement(key));
    }
    
    /**
     * Passes on the SDK's boolean, so the caller can tell whether the SDK handled the back press
     * itself.
     */
    public boolean onBackPressed() {
        return Chartboost.onBackPressed();
    }
    
    // Null or empty placements map to Chartboost's default location.
    private static String getPlacement(String key) {
    	// Every show, cache and has method goes through this, so a key such as "" or null refers
    	// to the same location in all of them.
    	return (key == null || key.isEmpty()) ? "Default" : key;
    }
}
