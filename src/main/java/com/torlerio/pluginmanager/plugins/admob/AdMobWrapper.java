/*
 * Drives AdMob interstitials and a rewarded video through one lazily created singleton.
 * Interstitials are created on demand for each ad unit id and kept in a map, each with a listener
 * that flips its mIsLoaded flag. The single Video holder is created in setup and tracks which ad
 * unit it last loaded. Cache calls start SDK loads on the UI thread and return at once, show calls
 * post the display to the UI thread and return LOADING, and results arrive through the listeners.
 * setup must follow preOnCreate, because Video construction and every SDK call use mActivity.
 */
package com.torlerio.pluginmanager.plugins.admob;

import com.torlerio.pluginmanager.PluginManager;
import com.torlerio.pluginmanager.PluginManagerKeys;
import com.torlerio.pluginmanager.plugins.PluginWrapperBase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.HashMap;
import java.util.Map;

public class AdMobWrapper extends PluginWrapperBase {
    private static final String TAG = "AdMobWrapper";

    /**
     * onDestroy clears this, so a later getInstance builds a new wrapper with an empty
     * interstitial map and no video.
     */
    private static AdMobWrapper mInstance = null;

    public synchronized static AdMobWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new AdMobWrapper();
        }
        return mInstance;
    }

    // Main activity lifecycle event handlers
    @Override
    public void onResume() {
        // mAd is assigned asynchronously on the UI thread after Video is built, so it can still be
        // null here.
        if (video != null && video.mAd != null) {
            video.mAd.resume(mActivity);
        }
    }

    @Override
    public void onPause() {
        if (video != null && video.mAd != null) {
            video.mAd.pause(mActivity);
        }
    }

    @Override
    public synchronized void onDestroy() {
        if (video != null && video.mAd != null) {
            // Destroys the SDK rewarded video, then drops the singleton reference.
            video.mAd.destroy(mActivity);
        }
        mInstance = null;
    }

    /**
     * The Video constructor only posts SDK setup to the UI thread; no ad is requested until
     * cacheVideo runs.
     */
    @Override
    public void setup() {
        // Set up video but do not load immediately
        video = new Video();
    }

    @Override
    public int showInterstitial(String placement) {
        int adShownCode;

        // This is null when neither the placement nor the settings supply an ad unit id.
        final Interstitial interstitial = getInterstitial(placement);
        if (interstitial != null && interstitial.mIsLoaded) {
            // show must run on the UI thread. The flag was checked on the caller's thread, so the
            // result is LOADING and the outcome arrives through the listener.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitial.mAd.show();
                }
            });

            adShownCode = PluginManager.AdShowCode.LOADING.value;
        } else {
            adShownCode = PluginManager.AdShowCode.FAILED.value;
        }

        return adShownCode;
    }

    @Override
    public int cacheInterstitial(String placement) {
        int code;

        // Asking for an ad unit not seen before creates and stores its Interstitial here, so
        // caching also registers the unit.
        final Interstitial interstitial = getInterstitial(placement);
        if (interstitial == null) {
            code = PluginManager.CacheCode.FAILED.value;
        } else if (interstitial.mIsLoaded) {
            code = PluginManager.CacheCode.CACHED.value;
        } else {
            // interstitial not loaded or cached
            mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A second request is skipped while one for this unit
                                            // is in flight. Each configured test device id is
                                            // added to the request before loading.
                                            if (!interstitial.mAd.isLoading()) {
                                                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                                                String[] testDevices = PluginManagerKeys.getAdMobTestDevicesIds();
                                                for (String testDevice : testDevices) {
                                                    adRequestBuilder.addTestDevice(testDevice);
                                                }
                                                interstitial.mAd.loadAd(adRequestBuilder.build());
                                            }
                                        }
                                    }

            );

            code = PluginManager.CacheCode.CACHING_STARTED.value;
        }

        return code;
    }

    @Override
    public boolean hasInterstitial(String placement) {
        // This also creates and stores an Interstitial for a new ad unit, which reports false
        // until it has loaded.
        Interstitial interstitial = getInterstitial(placement);
        return interstitial != null && interstitial.mIsLoaded;
    }

    @Override
    public int showVideo(String placement) {
        int adShownCode;

        // video stays null until setup has run.
        if (video == null) {
            adShownCode = PluginManager.AdShowCode.FAILED.value;
        } else {
            String adId = getVideoPlacement(placement);
            // A null mPlacement means no cacheVideo has chosen an ad unit yet, so the show is
            // attempted anyway. An ad unit other than the one loaded fails at once; for example,
            // with "A" loaded, showVideo("B") returns FAILED.
            if (video.mPlacement == null || video.mPlacement.equals(adId)) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Loaded state is rechecked against the SDK on the UI thread. If nothing
                        // is loaded, the flag is cleared and the failure goes out through
                        // onFailVideo instead of the return value.
                        if (!video.mAd.isLoaded()) {
                            video.mIsLoaded = false;
                            PluginManager.onFailVideo();
                        } else {
                            video.mAd.show();
                        }
                    }
                });

                adShownCode = PluginManager.AdShowCode.LOADING.value;
            } else {
                adShownCode = PluginManager.AdShowCode.FAILED.value;
            }
        }

        return adShownCode;
    }

    @Override
    public int cacheVideo(String placement) {
        int code;

        if (video == null) {
            code = PluginManager.CacheCode.FAILED.value;
        } else {
            String adId = getVideoPlacement(placement);
            // FAILED when no ad unit resolves. CACHED only when the loaded ad belongs to the
            // requested ad unit. A different ad unit resets the flag and starts a new load.
            if (adId == null) {
                code = PluginManager.CacheCode.FAILED.value;
            } else if (video.mIsLoaded && video.mPlacement != null && video.mPlacement.equals(adId)) {
                code = PluginManager.CacheCode.CACHED.value;
            } else {
                // This is computed before mPlacement is overwritten, so it tells whether the
                // request targets the unit chosen previously. For example, with previous "A", a
                // request for "A" whose flag is false gives true, while a request for "B" gives
                // false and loads "B".
                final boolean sameAdUnit = adId.equals(video.mPlacement);
                video.mPlacement = adId;
                // The flag stays false until the UI-thread step or the listener confirms a load,
                // so hasVideo answers false in the meantime.
                video.mIsLoaded = false;

                mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // If the SDK already holds a loaded ad of this ad
                                                // unit, success is reported without a new request.
                                                if (sameAdUnit && video.mAd.isLoaded()) {
                                                    video.mIsLoaded = true;
                                                    PluginManager.onCacheSuccess(
                                                            PluginManager.Plugin.ADMOB.value,
                                                            PluginManager.SequenceType.VIDEOS.value);
                                                } else {
                                                    // The result arrives through AdMobVideoListener,
                                                    // which sets the flag and reports success or
                                                    // failure.
                                                    video.mAd.loadAd(video.mPlacement,
                                                            new AdRequest.Builder().build());
                                                }
                                            }
                                        }
                );

                code = PluginManager.CacheCode.CACHING_STARTED.value;
            }
        }

        return code;
    }

    @Override
    public boolean hasVideo(String placement) {
        String adId = getVideoPlacement(placement);
        // A video is available only for the ad unit cached last; for example, with "A" loaded,
        // hasVideo("B") is false.
        return video != null && video.mIsLoaded &&
                video.mPlacement != null && video.mPlacement.equals(adId);
    }

    /**
     * One exists per ad unit id. The SDK object and its listener are bound at construction, so the
     * id does not change afterwards.
     */
    class Interstitial {
        /**
         * Written by AdMobInterstitialListener from SDK callbacks, and read by the show, cache and
         * availability calls.
         */
        boolean mIsLoaded = false;

        final InterstitialAd mAd;

        Interstitial(String interstitialId) {
            // Setup an interstitial
            mAd = new InterstitialAd(mActivity);
            mAd.setAdUnitId(interstitialId);
            mAd.setAdListener(new AdMobInterstitialListener(this));
        }
    }

    /**
     * Keyed by the resolved ad unit id. Entries are only ever added, so each unit keeps one
     * InterstitialAd for the life of the wrapper.
     */
    private final Map<String, Interstitial> interstitials = new HashMap<>();

    private Interstitial getInterstitial(String placement) {
        // Fall back to the interstitial id from settings
        if (placement == null || placement.isEmpty()) {
            placement = PluginManagerKeys.getAdMobInterstitialId();
            if (placement == null || placement.isEmpty()) {
                return null;
            }
        }

        Interstitial interstitial;
        if (interstitials.containsKey(placement)) {
            interstitial = interstitials.get(placement);
        } else {
            // Setup a new ad
            interstitial = new Interstitial(placement);
            interstitials.put(placement, interstitial);
        }

        return interstitial;
    }

    /**
     * Holds the one rewarded video. mPlacement is the ad unit of the last load request, and
     * mIsLoaded says whether that unit's ad is ready.
     */
    class Video {
        String mPlacement;
        boolean mIsLoaded = false;
        RewardedVideoAd mAd;

        Video() {
            // Creation is posted to the UI thread, so mAd stays null until that posted task runs.
            mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Setup a video
                                            RewardedVideoAd ad = MobileAds.getRewardedVideoAdInstance(mActivity);
                                            // Video.this ties the listener to this holder, so SDK
                                            // events update this holder's flag.
                                            ad.setRewardedVideoAdListener(new AdMobVideoListener(Video.this));
                                            mAd = ad;
                                        }
                                    }
            );
        }
    }

    private AdMobWrapper.Video video;

    private String getVideoPlacement(String placement) {
        // A null or empty placement falls back to the video id from settings. If that is empty
        // too, null is returned and cacheVideo answers FAILED.
        if (placement == null || placement.isEmpty()) {
            placement = PluginManagerKeys.getAdMobVideoId();
            if (placement.isEmpty()) {
                return null;
            }
        }
        return placement;
    }
}
