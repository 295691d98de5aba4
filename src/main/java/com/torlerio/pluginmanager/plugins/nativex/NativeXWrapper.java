/*
 * Adapts the NativeX monetization SDK to the plugin manager's cache and show calls for videos,
 * interstitials and offerwalls. setup and onResume both request a session, and the session
 * callback sets isSessionReady. Every cache and show method checks that flag first, so nothing is
 * fetched or shown until a session has succeeded. Each call resolves its placement name, falling
 * back to a configured default, then posts the SDK work to the UI thread and returns a code at
 * once. Outcomes arrive later through the listener objects held in final fields, and those
 * listeners report back to PluginManager.
 */
package com.torlerio.pluginmanager.plugins.nativex;

import android.annotation.SuppressLint;
import android.util.Log;

import com.torlerio.pluginmanager.PluginManager;
import com.torlerio.pluginmanager.PluginManagerKeys;
import com.torlerio.pluginmanager.plugins.PluginWrapperBase;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.listeners.SessionListener;

import java.util.concurrent.CountDownLatch;

/**
 * A wrapper for the NativeX SDK with support for interstitials, offerwalls, and videos
 */
public class NativeXWrapper extends PluginWrapperBase {
    private final static String TAG = "NativeXWrapper";

    /**
     * Single shared instance, created lazily under the class lock in getInstance. onDestroy clears
     * it, so the next getInstance builds a new wrapper with new listener objects.
     */
    private static NativeXWrapper mInstance;
    public static synchronized NativeXWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new NativeXWrapper();
        }

        return mInstance;
    }

    /**
     * One cache listener per ad type, reused for every fetch of that type. A fetch result is
     * routed by which of these objects the SDK calls back, not by placement.
     */
    private final InterstitialCacheListener mInterstitialCacheListener = new InterstitialCacheListener();
    private final OfferwallCacheListener mOfferwallCacheListener = new OfferwallCacheListener();
    private final VideoCacheListener mVideoCacheListener = new VideoCacheListener();

    /**
     * Show listeners passed to showReadyAd. mOfferwallListener is also registered as the SDK
     * reward listener once a session succeeds.
     */
    private final InterstitialListener mInterstitialListener = new InterstitialListener();
    private final OfferwallListener mOfferwallListener = new OfferwallListener();
    private final VideoListener mVideoListener = new VideoListener();



    @Override
    public void onResume() {
        // Requests a new session on each resume. The result lands in sessionListener, and a failed
        // creation there resets isSessionReady to false, which blocks later cache and show calls.
        MonetizationManager.createSession(mActivity.getApplicationContext(), PluginManagerKeys.getNativeXAppId(), sessionListener);
    }

    @Override
    public synchronized void onDestroy() {
        mInstance = null;
    }

    /**
     * Blocks the caller only until the session request has been issued, not until the session
     * exists. Readiness still comes later through sessionListener, so a cache call made right
     * after setup can return FAILED. Verbose SDK logging is turned on only when both test-mode
     * flags are set.
     */
    @Override
    public void setup() {
        // Released once the session is requested on the UI thread; already released when setup
        // runs there itself.
        final CountDownLatch semaphore = new CountDownLatch(1);
        mActivity.runOnUiThread(new Runnable() {

            public void run() {
                MonetizationManager.createSession(mActivity.getApplicationContext(), PluginManagerKeys.getNativeXAppId(), sessionListener);
                if(PluginManagerKeys.isTestMode() && PluginManagerKeys.isNativeXTestMode()) {
                    MonetizationManager.enableLogging(true);
                }
                semaphore.countDown();
            }
        });
        // An interrupt ends the wait without rethrowing, so setup may return before the UI-thread
        // task has run.
        try{
            semaphore.await();
        }catch(InterruptedException e){}
    }

    /**
     * Resolves the placement first, so a null or empty name checks the default video placement.
     * With no default at all it returns false without asking the SDK.
     */
    @Override
    public boolean hasVideo(String placement) {
        placement = getVideoPlacement(placement);
        return placement != null && MonetizationManager.isAdReady(placement);
    }

    /**
     * Same resolution as hasVideo, against the default interstitial placement.
     */
    @Override
    public boolean hasInterstitial(String placement) {
        placement = getInterstitialPlacement(placement);
        return placement != null && MonetizationManager.isAdReady(placement);
    }


    /**
     * Same resolution as hasVideo, against the default offerwall placement.
     */
    @Override
    public boolean hasOfferwall(String placement) {
        placement = getOfferwallPlacement(placement);
        return placement != null && MonetizationManager.isAdReady(placement);
    }


    /**
     * Written only by sessionListener. It is volatile so that a value set in the session callback
     * is seen by callers on other threads.
     */
    private volatile Boolean isSessionReady = false;

    /**
     * Returns FAILED before a session exists or when no placement resolves, CACHED when the
     * resolved placement is already ready, otherwise CACHING_STARTED. The fetch result arrives
     * later through VideoCacheListener.
     */
    @Override
    public int cacheVideo(String placement) {
        if (!isSessionReady) {
            return PluginManager.CacheCode.FAILED.value;
        }
        final String videoPlacement = getVideoPlacement(placement);
        if (videoPlacement == null) {
            return PluginManager.CacheCode.FAILED.value;
        }
        // hasVideo re-resolves a name that is already resolved, and a non-empty name maps to
        // itself. A ready ad returns CACHED without a fetch, so no cache callback follows in that
        // case.
        if (hasVideo(videoPlacement)) {
            return PluginManager.CacheCode.CACHED.value;
        }
        // The fetch is posted to the UI thread, or run inline if already on it. The returned code
        // only means the fetch was requested.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                MonetizationManager.fetchAd(mActivity, videoPlacement, mVideoCacheListener);
            }
        });
        return PluginManager.CacheCode.CACHING_STARTED.value;
    }

    /**
     * Same flow as cacheVideo, using the interstitial placement. Results are reported by
     * mInterstitialCacheListener.
     */
    @Override
    public int cacheInterstitial(String placement) {
        if (!isSessionReady) {
            return PluginManager.CacheCode.FAILED.value;
        }
        final String interstitialPlacement = getInterstitialPlacement(placement);
        if (interstitialPlacement == null) {
            return PluginManager.CacheCode.FAILED.value;
        }
        if (hasInterstitial(interstitialPlacement)) {
            return PluginManager.CacheCode.CACHED.value;
        }
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                MonetizationManager.fetchAd(mActivity, interstitialPlacement, mInterstitialCacheListener);
            }
        });
        return PluginManager.CacheCode.CACHING_STARTED.value;
    }

    /**
     * Same flow as cacheVideo, using the offerwall placement. Results are reported by
     * mOfferwallCacheListener.
     */
    @Override
    public int cacheOfferwall(String placement) {
        if (!isSessionReady) {
            return PluginManager.CacheCode.FAILED.value;
        }
        final String offerwallPlacement = getOfferwallPlacement(placement);
        if (offerwallPlacement == null) {
            return PluginManager.CacheCode.FAILED.value;
        }
        if (hasOfferwall(offerwallPlacement)) {
            return PluginManager.CacheCode.CACHED.value;
        }
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                MonetizationManager.fetchAd(mActivity, offerwallPlacement, mOfferwallCacheListener);
            }
        });
        return PluginManager.CacheCode.CACHING_STARTED.value;
    }



    /**
     * A null or empty placement falls back to the default. If that is missing too, hasVideo
     * returns false and FAILED comes back. Otherwise LOADING is returned before the ad is shown.
     */
    @Override
    public int showVideo(String placement) {
        if (!isSessionReady) {
            return PluginManager.AdShowCode.FAILED.value;
        }
        final String videoPlacement = getVideoPlacement(placement);
        if (!hasVideo(videoPlacement)) {
            return PluginManager.AdShowCode.FAILED.value;
        }
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Readiness is checked again on the UI thread because the ad can change state
                // between the caller's check and this task running. LOADING has already been
                // returned, so an ad that is no longer ready is reported through onFailVideo
                // instead.
                if (MonetizationManager.isAdReady(videoPlacement)) {
                    MonetizationManager.showReadyAd(mActivity, videoPlacement, mVideoListener);
                } else {
                    PluginManager.onFailVideo();

                }
            }
        });
        return PluginManager.AdShowCode.LOADING.value;

    }

    /**
     * Same two-step readiness check as showVideo, and a miss on the UI thread is reported through
     * onFailAd. synchronized covers only the checks and the posting, not the posted task.
     */
    @Override
    public synchronized int showInterstitial(String placement) {
        if (!isSessionReady) {
            return PluginManager.AdShowCode.FAILED.value;
        }
        final String interstitialPlacement = getInterstitialPlacement(placement);
        if (!hasInterstitial(interstitialPlacement)) {
            return PluginManager.AdShowCode.FAILED.value;
        }
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (MonetizationManager.isAdReady(interstitialPlacement)) {

                    MonetizationManager.showReadyAd(mActivity, interstitialPlacement, mInterstitialListener);
                } else {
                    PluginManager.onFailAd();
                }
            }
        });
        return PluginManager.AdShowCode.LOADING.value;
    }

    /**
     * Same two-step check as showVideo, and a miss on the UI thread is reported through
     * onFailOfferwall. Show events then go to mOfferwallListener.
     */
    @Override
    public synchronized int showOfferwall(String placement) {
        if (!isSessionReady) {
            return PluginManager.AdShowCode.FAILED.value;
        }
        final String offerwallPlacement = getOfferwallPlacement(placement);
        if (!hasOfferwall(offerwallPlacement)) {
            return PluginManager.AdShowCode.FAILED.value;
        }
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (MonetizationManager.isAdReady(offerwallPlacement)) {
                    MonetizationManager.showReadyAd(mActivity, offerwallPlacement, mOfferwallListener);
                } else {
                    PluginManager.onFailOfferwall();
                }
            }
        });
        return PluginManager.AdShowCode.LOADING.value;
    }


    /*
	 * SDK Setup
	 */
    private final SessionListener sessionListener = new SessionListener() {
        // On success the reward listener is registered before the flag is set, so no call can pass
        // the readiness check before reward registration. A failed creation clears the flag, so a
        // failed re-creation from onResume makes every later cache and show call return FAILED.
        @Override
        public void createSessionCompleted(boolean isSuccess, boolean isOfferWallEnabled, String sessionId) {
            if (isSuccess) {
                logTest("NativeX session created [sessionId: " + sessionId + "], [isOfferWallEnabled: " + isOfferWallEnabled + "]");

                MonetizationManager.setRewardListener(mOfferwallListener);

                isSessionReady = true;
            } else {
                Log.e(TAG, "NativeX session creation failed");
                isSessionReady = false;
            }

        }

    };




    /*
     * Helpers
     */
    @SuppressLint("LongLogTag")
    private void logTest(String message) {
        // Logs only when both the global and the NativeX test flags are on. Callers still build
        // the message string either way.
        if (PluginManagerKeys.isTestMode() && PluginManagerKeys.isNativeXTestMode()) {
            Log.d(TAG, message);
        }
    }

    /**
     * Returns the given name if it is non-empty, otherwise the configured default video placement
     * if that is non-empty, otherwise null. For example, null with a default of "rewarded" gives
     * "rewarded", and "" with an empty default gives null.
     */
    private String getVideoPlacement(String placement) {
        String finalPlacement = null;

        // Try to use the provided placement name first
        if ((placement != null) && !placement.isEmpty()) {
            finalPlacement = placement;
        } else {
            // If there's no placement name use the default
            String defaultPlacement = PluginManagerKeys.getNativeXVideoPlacement();
            if ((defaultPlacement != null) && !defaultPlacement.isEmpty()) {
                finalPlacement = defaultPlacement;
            }
        }

        return finalPlacement;
    }
    /**
     * Same precedence as getVideoPlacement, using the default interstitial placement.
     */
    private String getInterstitialPlacement(String placement) {
        String finalPlacement = null;

        // Try to use the provided placement name first
        if ((placement != null) && !placement.isEmpty()) {
            finalPlacement = placement;
        } else {
            // If there's no placement name use the default
            String defaultPlacement = PluginManagerKeys.getNativeXInterstitialPlacement();
            if ((defaultPlacement != null) && !defaultPlacement.isEmpty()) {
                finalPlacement = defaultPlacement;
            }
        }

        return finalPlacement;
    }

    /**
     * Same precedence as getVideoPlacement, using the default offerwall placement.
     */
    private String getOfferwallPlacement(String placement) {
        String finalPlacement = null;

        // Try to use the provided placement name first
        if ((placement != null) && !placement.isEmpty()) {
            finalPlacement = placement;
        } else {
            // If there's no placement name use the default
            String defaultPlacement = PluginManagerKeys.getNativeXOfferwallPlacement();
            if ((defaultPlacement != null) && !defaultPlacement.isEmpty()) {
                finalPlacement = defaultPlacement;
            }
        }

        return finalPlacement;
    }

}
