/*
 * Keeps one Flurry interstitial per ad space in a map, building each one lazily in getVideo with
 * test-ad targeting and its own listener. The three public ad methods each swap an empty or null
 * placement for the configured default ad space, so they all resolve to the same map entry.
 * cacheVideo starts a fetch only when that interstitial is not ready, and showVideo displays only
 * when it is ready. Results arrive later through the listener, which reports cache and show
 * outcomes to PluginManager. The listener also removes and destroys an interstitial after it
 * closes or fails to fetch, so the next call builds a new one.
 */
package com.torlerio.pluginmanager.plugins.flurryads;

import android.text.TextUtils;

import com.torlerio.pluginmanager.PluginManager;
import com.torlerio.pluginmanager.PluginManagerKeys;
import com.torlerio.pluginmanager.plugins.PluginWrapperBase;
import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;
import com.flurry.android.ads.FlurryAdTargeting;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FlurryAdsWrapper extends PluginWrapperBase
{
    private static final String TAG = "FlurryAdsWrapper";

    /**
     * Lazily created singleton, built under the class lock in getInstance and reset to null by
     * onDestroy.
     */
    private static FlurryAdsWrapper instance;

    /**
     * Map from ad space to its interstitial. Entries are added only in getVideo and removed only
     * by the listener on close or on a fetch error.
     */
    private Map<String, FlurryAdInterstitial> videos = new ConcurrentHashMap<String, FlurryAdInterstitial>();

    private FlurryAdsWrapper()
    {
    }

    /**
     * Synchronized so that two concurrent first calls cannot build two wrappers.
     */
    public synchronized static FlurryAdsWrapper getInstance()
    {
        if (instance == null)
        {
            instance = new FlurryAdsWrapper();
        }

        return instance;
    }

    @Override
    public synchronized void onDestroy()
    {
        // Destroys the cached interstitials, which hold the activity, and clears the singleton.
        // The next getInstance builds a new wrapper with an empty cache.
        for (FlurryAdInterstitial video : videos.values())
        {
            video.destroy();
        }
        instance = null;
    }

    @Override
    public void setup()
    {
        logTest(TAG, "setup");

        // Initializes the Flurry agent with the configured app id; the interstitials built later
        // in getVideo use the same mActivity.
        FlurryAgent.init(mActivity, PluginManagerKeys.getFlurryAppId());
    }

    @Override
    public int showVideo(String placementId)
    {
        // For example, showVideo("") and showVideo(null) both act on the default video ad space,
        // the same entry that cacheVideo("") fills.
        if (TextUtils.isEmpty(placementId))
        {
            placementId = PluginManagerKeys.getFlurryVideoAdSpace();
        }

        logTest(TAG, "showVideo: " + placementId);

        int code = PluginManager.AdShowCode.FAILED.value;

        // hasVideo goes through getVideo, so asking to show an unknown placement registers a new
        // unfetched interstitial and returns FAILED. On success LOADING is returned because the
        // outcome comes later: onClose reports success and a RENDER error reports failure.
        if (hasVideo(placementId))
        {
            getVideo(placementId).displayAd();

            code = PluginManager.AdShowCode.LOADING.value;
        }

        return code;
    }

    @Override
    public int cacheVideo(String placementId)
    {
        if (TextUtils.isEmpty(placementId))
        {
            placementId = PluginManagerKeys.getFlurryVideoAdSpace();
        }

        logTest(TAG, "cacheVideo: " + placementId);

        int code = PluginManager.CacheCode.CACHED.value;

        // An already-ready ad returns CACHED without a new fetch. Otherwise fetchAd runs and
        // CACHING_STARTED is returned, and onFetched or a FETCH error reports the result. While a
        // fetch is still in flight isReady stays false, so a repeated call fetches again.
        if (!hasVideo(placementId))
        {
            getVideo(placementId).fetchAd();

            code = PluginManager.CacheCode.CACHING_STARTED.value;
        }

        return code;
    }

    @Override
    public boolean hasVideo(String placementId)
    {
        if (TextUtils.isEmpty(placementId))
        {
            placementId = PluginManagerKeys.getFlurryVideoAdSpace();
        }

        logTest(TAG, "hasVideo: " + placementId);

        // Calling getVideo here has a side effect: it creates and stores an interstitial for a
        // placement seen for the first time.
        return getVideo(placementId).isReady();
    }

    private FlurryAdInterstitial getVideo(String placementId)
    {
        FlurryAdInterstitial video;

        if (videos.containsKey(placementId))
        {
            video = videos.get(placementId);
        }
        else
        {
            // The interstitial is built for its placement's ad space, which is also its map key.
            video = new FlurryAdInterstitial(mActivity, placementId);

            // Test ads are requested only when both the global test flag and the Flurry test flag
            // are set.
            if (PluginManagerKeys.isTestMode() && PluginManagerKeys.isFlurryTestMode())
            {
                FlurryAdTargeting adTargeting = new FlurryAdTargeting();
                adTargeting.setEnableTestAds(true);
                video.setTargeting(adTargeting);
            }

            // Each interstitial gets its own listener. The callbacks report only the plugin and
            // the VIDEOS sequence to PluginManager, not the ad space.
            video.setListener(new FlurryAdsVideoListener());

            videos.put(placementId, video);
        }

        return video;
    }

    /**
     * Inner, non-static class, so its callbacks reach the videos map of the wrapper that created
     * it.
     */
    private class FlurryAdsVideoListener implements FlurryAdInterstitialListener
    {
        @Override
        public void onFetched(FlurryAdInterstitial flurryAdInterstitial)
        {
            logTest(TAG, "onFetched: " + flurryAdInterstitial.getAdSpace());
            // A successful fetch makes isReady true, so a later hasVideo or showVideo on this ad
            // space succeeds.
            PluginManager.onCacheSuccess(PluginManager.Plugin.FLURRYADS.value, PluginManager.SequenceType.VIDEOS.value);
        }

        @Override
        public void onRendered(FlurryAdInterstitial flurryAdInterstitial)
        {
            logTest(TAG, "onRendered: " + flurryAdInterstitial.getAdSpace());
        }

        @Override
        public void onDisplay(FlurryAdInterstitial flurryAdInterstitial)
        {
            logTest(TAG, "onDisplay: " + flurryAdInterstitial.getAdSpace());
        }

        @Override
        public void onClose(FlurryAdInterstitial flurryAdInterstitial)
        {
            logTest(TAG, "onClose: " + flurryAdInterstitial.getAdSpace());

            // The shown interstitial is dropped and destroyed, so the next getVideo for this ad
            // space builds a fresh one that must be fetched before showing. The containsKey check
            // skips interstitials that are no longer in the map.
            if (videos.containsKey(flurryAdInterstitial.getAdSpace()))
            {
                videos.remove(flurryAdInterstitial.getAdSpace());
                flurryAdInterstitial.destroy();
            }

            PluginManager.onSuccessVideo();
        }

        @Override
        public void onAppExit(FlurryAdInterstitial flurryAdInterstitial)
        {
            logTest(TAG, "onAppExit: " + flurryAdInterstitial.getAdSpace());
            // Only sets a flag on PluginManager; the close and reward callbacks still report
            // separately.
            PluginManager.setWillLeaveApplication(true);
        }

        @Override
        public void onClicked(FlurryAdInterstitial flurryAdInterstitial)
        {
            logTest(TAG, "onClicked: " + flurryAdInterstitial.getAdSpace());
        }

        @Override
        public void onVideoCompleted(FlurryAdInterstitial flurryAdInterstitial)
        {
            logTest(TAG, "onVideoCompleted: " + flurryAdInterstitial.getAdSpace());
            // The reward is granted when the video completes, independently of onClose, which
            // later reports the show as successful.
            PluginManager.onVideoReward(true, PluginManagerKeys.getVideoReward());
        }

        @Override
        public void onError(FlurryAdInterstitial flurryAdInterstitial, FlurryAdErrorType flurryAdErrorType, int errorCode)
        {
            // FETCH errors evict the interstitial and report a cache failure. RENDER errors report
            // a failed show but keep the interstitial in the map. CLICK errors are only logged.
            switch (flurryAdErrorType)
            {
                case FETCH:
                    logTest(TAG, "onError: " + flurryAdInterstitial.getAdSpace() + ", errorType: FETCH, errorCode: " + Integer.toString(errorCode));
                    if (videos.containsKey(flurryAdInterstitial.getAdSpace()))
                    {
                        videos.remove(flurryAdInterstitial.getAdSpace());
                        flurryAdInterstitial.destroy();
                    }
                    PluginManager.onCacheFail(PluginManager.Plugin.FLURRYADS.value, PluginManager.SequenceType.VIDEOS.value);
                    break;

                case RENDER:
                    logTest(TAG, "onError: " + flurryAdInterstitial.getAdSpace() + ", errorType: RENDER, errorCode: " + Integer.toString(errorCode));
                    PluginManager.onFailVideo();
                    break;

                case CLICK:
                    logTest(TAG, "onError: " + flurryAdInterstitial.getAdSpace() + ", errorType: CLICK, errorCode: " + Integer.toString(errorCode));
                    break;
            }
        }
    }
}
