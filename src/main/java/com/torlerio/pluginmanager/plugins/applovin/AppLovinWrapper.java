/*
 * Adapts the AppLovin SDK to the plugin manager's ad interface, reporting ad events back to
 * PluginManager through static calls. setup() must run before any show, cache or has method,
 * because it creates the interstitial dialog and the incentivized video that those methods
 * dereference. The interstitial listener is registered on the dialog once in setup. The video
 * listener is instead passed on every show and preload call. A single lazily created instance
 * lives in a static field, and onDestroy clears it so the next getInstance builds a fresh wrapper
 * that needs setup again.
 */
package com.torlerio.pluginmanager.plugins.applovin;

import com.torlerio.pluginmanager.PluginManager;
import com.torlerio.pluginmanager.PluginManagerKeys;
import com.torlerio.pluginmanager.plugins.PluginWrapperBase;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import java.util.Map;

/** Wrapper class for the AppLovin SDK */
public class AppLovinWrapper extends PluginWrapperBase {
    private static final String TAG = "AppLovinWrapper";

    /**
     * Created on first getInstance and reset to null by onDestroy; both are synchronized on the
     * class, so two threads cannot each create an instance.
     */
    private static AppLovinWrapper mInstance = null;

    /**
     * Both ad objects stay null until setup runs, so calling showInterstitial, hasVideo and the
     * like earlier throws NullPointerException.
     */
    private AppLovinInterstitialAdDialog interstitial;
    private AppLovinIncentivizedInterstitial video;

    /** Returns the singleton instance. */
    public static synchronized AppLovinWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new AppLovinWrapper();
        }
        return mInstance;
    }

    /** Interstitial & video interface combinations,
     *  so that a single object can be registered as every listener.
     */
    private interface VideoListener extends AppLovinAdClickListener, AppLovinAdDisplayListener, AppLovinAdLoadListener, AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener {}
    /**
     * Same combination as VideoListener but without AppLovinAdRewardListener, because only the
     * video path grants rewards.
     */
    private interface InterstitialListener extends AppLovinAdClickListener, AppLovinAdDisplayListener, AppLovinAdLoadListener, AppLovinAdVideoPlaybackListener {}

    /** Interstitial callbacks handler */
    private final InterstitialListener interstitialListener = new InterstitialListener() {
        static final String TAG = "AppLovinWrapper";

        @Override
        public void adReceived(AppLovinAd ad) {
            logTest(TAG, "adReceived");
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            // Interstitial load failures are only logged; cache results for interstitials are
            // instead reported synchronously by cacheInterstitial.
            logTest(TAG, "failedToReceiveAd: errorCode=" + String.valueOf(errorCode));
        }

        @Override
        public void adDisplayed(AppLovinAd ad) {
            logTest(TAG, "adDisplayed");
        }

        @Override
        public void adHidden(AppLovinAd ad) {
            logTest(TAG, "adHidden");
            // Success is signalled when the dialog closes, not when it is shown, and the activity
            // is then put back into fullscreen.
            PluginManager.onSuccessAd();
            mActivity.setFullscreen(1000);
        }

        @Override
        public void videoPlaybackBegan(AppLovinAd ad) {
            logTest(TAG, "videoPlaybackBegan");
            // mute the sound while the video is playing
            PluginManager.muteSound();
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
            logTest(TAG, "videoPlaybackEnded: percentViewed=" + String.valueOf(percentViewed) + " fullyWatched=" + String.valueOf(fullyWatched));
            // unmute the sound cause once video ended we need sound again
            PluginManager.unmuteSound();
        }

        @Override
        public void adClicked(AppLovinAd ad) {
            logTest(TAG, "adClicked");
            // we are clicking the ad thus we leaving the app
            PluginManager.setWillLeaveApplication(true);
        }

    };

    /** Video callbacks handler */
    private final VideoListener videoListener = new VideoListener() {
        static final String TAG = "AppLovinWrapper";

        @Override
        public void adReceived(AppLovinAd ad) {
            logTest(TAG, "adReceived");
            // This completes the asynchronous preload started by cacheVideo, which had already
            // returned CACHING_STARTED to its caller.
            PluginManager.onCacheSuccess(PluginManager.Plugin.APPLOVIN.value, PluginManager.SequenceType.VIDEOS.value);
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            logTest(TAG, "failedToReceiveAd: errorCode=" + Integer.toString(errorCode));
            // Reports the failed preload so PluginManager can react to it.
            PluginManager.onCacheFail(PluginManager.Plugin.APPLOVIN.value, PluginManager.SequenceType.VIDEOS.value);
        }

        @Override
        public void adDisplayed(AppLovinAd ad) {
            logTest(TAG, "adDisplayed");
        }

        @Override
        public void adHidden(AppLovinAd ad) {
            logTest(TAG, "adHidden");
            // Fires on every close, whether or not the video was fully watched; the reward is
            // decided separately in userRewardVerified.
            PluginManager.onSuccessVideo();
            mActivity.setFullscreen(1000);
        }

        @Override
        public void videoPlaybackBegan(AppLovinAd ad) {
            logTest(TAG, "videoPlaybackBegan");
            // mute the sound while the video is playing
            PluginManager.muteSound();
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
            logTest(TAG, "videoPlaybackEnded: percentViewed=" + String.valueOf(percentViewed) + " fullyWatched=" + String.valueOf(fullyWatched));
            // unmute the sound cause once video ended we need sound again
            PluginManager.unmuteSound();
        }

        @Override
        public void adClicked(AppLovinAd ad) {
            logTest(TAG, "adClicked");
            // we are clicking the ad thus we leaving the app
            PluginManager.setWillLeaveApplication(true);
        }

        @Override
        public void userRewardVerified(AppLovinAd ad, Map response) {
            // The granted amount comes from PluginManagerKeys, and the response map is ignored.
            logTest(TAG, "userRewardVerified");
            // the reward was verified, so grant it
            PluginManager.onVideoReward(true, PluginManagerKeys.getVideoReward());
        }

        // Over-quota, rejected, failed-validation and declined outcomes only log, so in these
        // cases no onVideoReward call is made.
        @Override
        public void userOverQuota(AppLovinAd ad, Map response) {
            logTest(TAG, "userOverQuota");
        }

        @Override
        public void userRewardRejected(AppLovinAd ad, Map response) {
            logTest(TAG, "userRewardRejected");
        }

        @Override
        public void validationRequestFailed(AppLovinAd ad, int responseCode) {
            logTest(TAG, "validationRequestFailed: errorCode=" + String.valueOf(responseCode));
        }

        @Override
        public void userDeclinedToViewAd(AppLovinAd ad) {
            logTest(TAG, "userDeclinedToViewAd");
        }
    };

    /**
     * Private so instances come only from getInstance; the ad objects are assigned later in setup.
     */
    private AppLovinWrapper() {

    }

    @Override
    public synchronized void onDestroy() {
        // Only the static reference is cleared; the SDK objects held by this instance are not
        // released here.
        mInstance = null;
    }

    @Override
    public void setup() {
        logTest(TAG, "setup");

        // Create the AppLovin SDK
        AppLovinSdkSettings appLovinSdkSettings = new AppLovinSdkSettings();
        // One flag drives both test ads and verbose logging, so test builds get both and release
        // builds get neither.
        appLovinSdkSettings.setTestAdsEnabled(PluginManagerKeys.isTestMode());
        appLovinSdkSettings.setVerboseLogging(PluginManagerKeys.isTestMode());
        // The SDK is obtained with the AppLovin id from PluginManagerKeys, and both ad objects
        // below are built on it.
        AppLovinSdk sdk = AppLovinSdk.getInstance(PluginManagerKeys.getAppLovinId(), appLovinSdkSettings, mActivity);

        // initialize interstitials
        interstitial = AppLovinInterstitialAd.create(sdk, mActivity);
        // One listener object fills all four roles, so load, display, playback and click events
        // for interstitials all reach the same handler.
        interstitial.setAdLoadListener(interstitialListener);
        interstitial.setAdDisplayListener(interstitialListener);
        interstitial.setAdVideoPlaybackListener(interstitialListener);
        interstitial.setAdClickListener(interstitialListener);

        // initialize videos
        video = AppLovinIncentivizedInterstitial.create(sdk);
    }

    @Override
    public int showInterstitial(String zone) {
        // The zone is passed to show, but readiness is checked on the single dialog regardless of
        // zone.
        logTest(TAG, "showInterstitial: placement=" + zone);
        if (hasInterstitial(zone)) {
            logTest(TAG, "showInterstitial: displaying placement " + zone);
            interstitial.show(zone);
            // Returns LOADING rather than success, because completion is reported later by
            // adHidden calling onSuccessAd.
            return PluginManager.AdShowCode.LOADING.value;
        } else {
            logTest(TAG, "showInterstitial: no ads ready for placement " + zone);
            return PluginManager.AdShowCode.FAILED.value;
        }
    }

    @Override
    public int showVideo(String zone) {
        logTest(TAG, "showVideo: placement=" + zone);
        if (hasVideo(zone)) {
            logTest(TAG, "showVideo: displaying placement " + zone);
            // The same videoListener fills every listener argument, so reward, playback, display
            // and click events all arrive in one handler.
            video.show(mActivity, zone, videoListener, videoListener, videoListener, videoListener);
            return PluginManager.AdShowCode.LOADING.value;
        } else {
            logTest(TAG, "showVideo: no ads ready for placement " + zone);
            return PluginManager.AdShowCode.FAILED.value;
        }
    }

    @Override
    public int cacheInterstitial(String zone) {
        logTest(TAG, "cacheInterstitial: placement=" + zone);
        // No load is started here; the method only maps current readiness to CACHED or FAILED.
        return (hasInterstitial(zone)) ? PluginManager.CacheCode.CACHED.value : PluginManager.CacheCode.FAILED.value;
    }

    @Override
    public int cacheVideo(String zone) {
        logTest(TAG, "cacheVideo: placement=" + zone);
        // For example, a first call before any load returns CACHING_STARTED and starts a preload.
        // A later call after adReceived returns CACHED.
        if (hasVideo(zone)) {
            return PluginManager.CacheCode.CACHED.value;
        } else {
            // Each call made while the video is not ready issues a new preload; its outcome
            // arrives through videoListener's adReceived or failedToReceiveAd.
            video.preload(videoListener);
            return PluginManager.CacheCode.CACHING_STARTED.value;
        }
    }

    @Override
    public boolean hasInterstitial(String zone) {
        logTest(TAG, "hasInterstitial: placement=" + zone);
        // The zone only appears in the log; readiness is that of the one dialog.
        return interstitial.isAdReadyToDisplay();
    }

    @Override
    public boolean hasVideo(String zone) {
        // The zone is ignored and nothing is logged here, unlike hasInterstitial.
        return video.isAdReadyToDisplay();
    }

}
