/*
 * Connects to Tapjoy and serves one video, one interstitial and one offerwall placement for the
 * plugin manager, each cached and shown in the same way. A cache call resolves the placement name
 * and fails when Tapjoy is not connected or no name is found. It returns CACHED when the held
 * placement already has ready content; otherwise it builds a new TJPlacement with its listener and
 * requests content, and the outcome later reaches PluginManager through that listener. A show call
 * shows only a placement that is already cached and ready, and returns LOADING. The three
 * listeners last as long as the wrapper, and onDestroy clears the shared instance.
 */
package com.torlerio.pluginmanager.plugins.tapjoy;

import android.util.Log;

import com.torlerio.pluginmanager.PluginManager;
import com.torlerio.pluginmanager.PluginManagerKeys;
import com.torlerio.pluginmanager.plugins.PluginWrapperBase;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

public class TapjoyWrapper extends PluginWrapperBase {
    private static final String TAG = "TapjoyWrapper";

    /**
     * Shared instance for getInstance; onDestroy sets it back to null, so the next getInstance
     * call builds a new wrapper.
     */
    private static TapjoyWrapper mInstance;

    /**
     * Each listener is created once per wrapper and reused for every placement of its kind, so
     * each newly built placement reports through the same object.
     */
    private final InterstitialListener mInterstitialListener;
    private final VideoListener mVideoListener;
    private final OfferwallListener mOfferwallListener;

    /**
     * The most recent placement of each kind: null until a cache call gets past the connection and
     * name checks, then replaced by each cache call that starts loading.
     */
    private TJPlacement mAdPlacement;
    private TJPlacement mVideoPlacement;
    private TJPlacement mOfferwallPlacement;

    public synchronized static TapjoyWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new TapjoyWrapper();
        }
        return mInstance;
    }

    public TapjoyWrapper() {
        this.mInterstitialListener = new InterstitialListener();
        this.mVideoListener = new VideoListener();
        this.mOfferwallListener = new OfferwallListener();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "Tapjoy onResume");
        // When connected, the currency balance is refreshed on resume; the answer only reaches
        // OfferwallListener's logging.
        if (Tapjoy.isConnected()) {
            Tapjoy.getCurrencyBalance(mOfferwallListener);
        }
    }

    @Override
    public synchronized void onDestroy() {
        mInstance = null;
    }

    @Override
    public void setup() {
        // The connection is made on the activity's UI thread, so mActivity from PluginWrapperBase
        // must be set before setup is called.
        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
                // SDK logging is turned on only when test mode and Tapjoy debug mode are both on;
                // otherwise the connect flags table stays empty.
                if (PluginManagerKeys.isTestMode() && PluginManagerKeys.isTapjoyDebugMode()) {
                    connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
                    Tapjoy.setDebugEnabled(true);
                }
                Tapjoy.connect(mActivity, PluginManagerKeys.getTapjoyKey(), connectFlags, new TJConnectListener() {
                    // After a successful connect, the offerwall listener is registered for earned
                    // currency and a balance check is made right away.
                    public void onConnectSuccess() {
                        Log.d(TAG, "Tapjoy Connection success");
                        Tapjoy.setEarnedCurrencyListener(mOfferwallListener);
                        Tapjoy.getCurrencyBalance(mOfferwallListener);
                    }

                    public void onConnectFailure() {
                        Log.e(TAG, "Tapjoy Connection failure");
                    }
                });
            }
        });
    }

    @Override
    public boolean hasVideo(String placementName) {
        // placementName is not read: the answer depends only on the held placement, whose content
        // must be both available and ready.
        return this.mVideoPlacement != null
                && this.mVideoPlacement.isContentAvailable()
                && this.mVideoPlacement.isContentReady();
    }

    @Override
    public boolean hasInterstitial(String placementName) {
        return this.mAdPlacement != null
                && this.mAdPlacement.isContentAvailable()
                && this.mAdPlacement.isContentReady();
    }

    @Override
    public boolean hasOfferwall(String placementName) {
        return this.mOfferwallPlacement != null
                && this.mOfferwallPlacement.isContentAvailable()
                && this.mOfferwallPlacement.isContentReady();
    }

    @Override
    public int cacheVideo(String placementName) {
        int code;
        // A null or empty name falls back to the configured video placement; null here means
        // neither one exists, which gives FAILED.
        placementName = getVideoPlacement(placementName);
        if (!Tapjoy.isConnected() || placementName == null) {
            code = PluginManager.CacheCode.FAILED.value;
        } else if (hasVideo(placementName)) {
            code = PluginManager.CacheCode.CACHED.value;
        } else {
            // The same VideoListener is set as both placement listener and video listener, so
            // playback completion and errors arrive alongside the caching events.
            this.mVideoPlacement = new TJPlacement(mActivity, placementName, mVideoListener);
            this.mVideoPlacement.setVideoListener(mVideoListener);
            // requestContent only starts the load; the success or failure arrives later through
            // the listener as onCacheSuccess or onCacheFail.
            this.mVideoPlacement.requestContent();
            code = PluginManager.CacheCode.CACHING_STARTED.value;
        }
        return code;
    }

    @Override
    public int cacheInterstitial(String placementName) {
        int code;
        placementName = getInterstitialPlacement(placementName);
        if (!Tapjoy.isConnected() || placementName == null) {
            code = PluginManager.CacheCode.FAILED.value;
        } else if (hasInterstitial(placementName)) {
            code = PluginManager.CacheCode.CACHED.value;
        } else {
            // Unlike the video path, no video listener is set here; all events go to
            // InterstitialListener.
            this.mAdPlacement = new TJPlacement(mActivity, placementName, mInterstitialListener);
            this.mAdPlacement.requestContent();
            code = PluginManager.CacheCode.CACHING_STARTED.value;
        }
        return code;
    }

    @Override
    public int cacheOfferwall(String placementName) {
        int code;
        placementName = getOfferwallPlacement(placementName);
        if (!Tapjoy.isConnected() || placementName == null) {
            code = PluginManager.CacheCode.FAILED.value;
        } else if (hasOfferwall(placementName)) {
            code = PluginManager.CacheCode.CACHED.value;
        } else {
            // The offerwall placement reports to the same OfferwallListener that handles currency
            // events.
            this.mOfferwallPlacement = new TJPlacement(mActivity, placementName, mOfferwallListener);
            this.mOfferwallPlacement.requestContent();
            code = PluginManager.CacheCode.CACHING_STARTED.value;
        }
        return code;
    }

    @Override
    public int showVideo(String placementName) {
        int code;
        placementName = getVideoPlacement(placementName);
        // Showing needs a ready cached placement; without one, FAILED is returned and no request
        // is started, so a cache call must come first.
        if (!Tapjoy.isConnected() || placementName == null) {
            code = PluginManager.AdShowCode.FAILED.value;
        } else if (!hasVideo(placementName)) {
            code = PluginManager.AdShowCode.FAILED.value;
        } else {
            // LOADING means the show was started; the final result comes through VideoListener's
            // playback callbacks.
            this.mVideoPlacement.showContent();
            code = PluginManager.AdShowCode.LOADING.value;
        }
        return code;
    }

    @Override
    public int showInterstitial(String placementName) {
        int code;
        placementName = getInterstitialPlacement(placementName);
        if (!Tapjoy.isConnected() || placementName == null) {
            code = PluginManager.AdShowCode.FAILED.value;
        } else if (!hasInterstitial(placementName)) {
            code = PluginManager.AdShowCode.FAILED.value;
        } else {
            // The end of the ad is reported later by InterstitialListener on dismissal.
            this.mAdPlacement.showContent();
            code = PluginManager.AdShowCode.LOADING.value;
        }
        return code;
    }

    @Override
    public int showOfferwall(String placementName) {
        int code;
        placementName = getOfferwallPlacement(placementName);
        if (!Tapjoy.isConnected() || placementName == null) {
            code = PluginManager.AdShowCode.FAILED.value;
        }
        else if (!hasOfferwall(placementName)) {
            code = PluginManager.AdShowCode.FAILED.value;
        } else {
            // The end of the offerwall is reported later by OfferwallListener on dismissal.
            this.mOfferwallPlacement.showContent();
            code = PluginManager.AdShowCode.LOADING.value;
        }
        return code;
    }

    /**
     * Uses the caller's name when it is non-empty, otherwise the configured video placement when
     * that is non-empty, otherwise null. For example, null with a configured "vid" gives "vid",
     * and "" with nothing configured gives null.
     */
    private static String getVideoPlacement(String placementName) {
        String finalPlacement = null;
        if (placementName != null && !placementName.isEmpty()) {
            finalPlacement = placementName;
        } else if (PluginManagerKeys.getTapjoyVideoPlacement() != null && !PluginManagerKeys.getTapjoyVideoPlacement().isEmpty()) {
            finalPlacement = PluginManagerKeys.getTapjoyVideoPlacement();
        }
        return finalPlacement;
    }

    /**
     * Uses the same fallback rule as getVideoPlacement, with the configured interstitial
     * placement.
     */
    private static String getInterstitialPlacement(String placementName) {
        String finalPlacement = null;
        if (placementName != null && !placementName.isEmpty()) {
            finalPlacement = placementName;
        } else if (PluginManagerKeys.getTapjoyInterstialPlacement() != null && !PluginManagerKeys.getTapjoyInterstialPlacement().isEmpty()) {
            finalPlacement = PluginManagerKeys.getTapjoyInterstialPlacement();
        }
        return finalPlacement;
    }

    /**
     * Uses the same fallback rule as getVideoPlacement, with the configured offerwall placement.
     */
    private static String getOfferwallPlacement(String placementName) {
        String finalPlacement = null;
        if (placementName != null && !placementName.isEmpty()) {
            finalPlacement = placementName;
        } else if (PluginManagerKeys.getTapjoyOfferwallPlacement() != null && !PluginManagerKeys.getTapjoyOfferwallPlacement().isEmpty()) {
            finalPlacement = PluginManagerKeys.getTapjoyOfferwallPlacement();
        }
        return finalPlacement;
    }

    /**
     * Passes the name and value straight to Tapjoy.
     */
    public void trackEvent(String name, long value) {
        Tapjoy.trackEvent(name, value);
    }

    /**
     * Passes null for the first argument and for the value, keeping only the category and action.
     */
    public void trackEvent(String category, String action) {
        Tapjoy.trackEvent(null, category, action, null);
    }

    public void trackEvent(String category, String action, String value) {
        Tapjoy.trackEvent(null, category, action, value);
    }

    /**
     * Adds up to three named numeric parameters; the first argument to Tapjoy is null, as in the
     * other category overloads.
     */
    public void trackEvent(String category, String action, String value, String param0Name, long param0, String param1Name, long param1, String param2Name, long param2) {
        Tapjoy.trackEvent(null, category, action, value, param0Name, param0, param1Name, param1, param2Name, param2);
    }
}
