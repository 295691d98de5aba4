/*
 * Drives AdColony rewarded video through one lazily created singleton. setup configures the SDK
 * with the app and zone ids from settings and records whether that succeeded. cacheVideo requests
 * an ad, and its listener stores the filled ad in the shared video field. hasVideo checks that
 * field and drops the ad once it has expired, and showVideo plays it. Every public call returns
 * FAILED or false until setup has configured the SDK, so setup has to run after preOnCreate has
 * stored the activity.
 */
package com.torlerio.pluginmanager.plugins.adcolony;

import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.torlerio.pluginmanager.PluginManager;
import com.torlerio.pluginmanager.PluginManagerKeys;
import com.torlerio.pluginmanager.plugins.PluginWrapperBase;

public class AdColonyWrapper extends PluginWrapperBase {
    /**
     * onDestroy resets this to null, so the next getInstance after a destroy builds a fresh
     * wrapper with configured false and no cached ad.
     */
    private static AdColonyWrapper mInstance = null;

    private static final String TAG = "AdColonyWrapper";

    /**
     * This stays false until AdColony.configure succeeds, and it gates every show, cache and
     * availability call.
     */
    private boolean configured;
    /**
     * Holds the single cached ad. onRequestFilled sets it; it is cleared when a request is not
     * filled, when the ad closes, or when hasVideo finds it expired.
     */
    private AdColonyInterstitial video;

    public static synchronized AdColonyWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new AdColonyWrapper();
        }
        return mInstance;
    }

    private AdColonyWrapper() { }

    @Override
    public synchronized void onDestroy() {
        // Only the singleton reference is dropped; the fields of this instance keep their values.
        mInstance = null;
    }

    @Override
    public void setup() {
        logTest(TAG, "setup");
        AdColonyAppOptions appOptions = new AdColonyAppOptions();

        // mActivity comes from preOnCreate, so setup relies on that callback having run first.
        configured = AdColony.configure(mActivity,
                appOptions,
                PluginManagerKeys.getAdColonyAppId(),
                PluginManagerKeys.getAdColonyZoneId());

        if (!configured) {
            logTest(TAG, "Failed to configure with app id: " + PluginManagerKeys.getAdColonyAppId() +
                    ", zone id: " + PluginManagerKeys.getAdColonyZoneId());
        }
    }

    @Override
    public int showVideo(String placement) {
        int adShownCode;
        if (!configured) {
            logTest(TAG, "showVideo: not configured");
            adShownCode = PluginManager.AdShowCode.FAILED.value;
        } else {
            // A null or empty placement falls back to the zone id from settings; for example, ""
            // becomes getAdColonyZoneId().
            if (TextUtils.isEmpty(placement)) {
                placement = PluginManagerKeys.getAdColonyZoneId();
            }
            logTest(TAG, "showVideo: " + placement);
            // hasVideo also discards an expired ad, so show is only reached with an ad that has
            // not expired.
            if (hasVideo(placement)) {
                video.show();

                // LOADING is not a success code: completion and reward arrive later through
                // onClosed in the listener.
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
        if (!configured) {
            logTest(TAG, "showVideo: not configured");
            code = PluginManager.CacheCode.FAILED.value;
        } else {
            if (TextUtils.isEmpty(placement)) {
                placement = PluginManagerKeys.getAdColonyZoneId();
            }
            logTest(TAG, "cacheVideo: " + placement);
            // An ad that is already held counts as CACHED, and no second request is made.
            if (hasVideo(placement)) {
                code = PluginManager.CacheCode.CACHED.value;
            } else {
                // The result arrives asynchronously in onRequestFilled or onRequestNotFilled,
                // which report success or failure to PluginManager.
                AdColony.requestInterstitial(placement, videoListener);
                code = PluginManager.CacheCode.CACHING_STARTED.value;
            }
        }

        return code;
    }

    @Override
    public boolean hasVideo(String placement) {
        boolean hasVideo = false;
        if (!configured) {
            logTest(TAG, "showVideo: not configured");
        } else {
            if (TextUtils.isEmpty(placement)) {
                placement = PluginManagerKeys.getAdColonyZoneId();
            }
            // Expired ads are cleared here so callers never see one as available. Only one ad is
            // held, so the answer is the same for any zone asked for.
            if (video != null && video.isExpired()) {
                video = null;
            }
            hasVideo = video != null;
        }

        return hasVideo;
    }

    /**
     * Combines the interstitial and reward listener types so a single anonymous object can
     * implement both callback sets.
     */
    private abstract class AdColonyVideoListener
            extends AdColonyInterstitialListener
            implements AdColonyRewardListener {
    }

    private final AdColonyVideoListener videoListener = new AdColonyVideoListener() {
        private static final String TAG = "AdColonyWrapperInterstitialListener";

        @Override
        public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
            logTest(TAG, "onRequestFilled ad: " + adColonyInterstitial);
            // Stores the filled ad for hasVideo and showVideo to use, then reports a cached video
            // under the VIDEOS sequence type.
            video = adColonyInterstitial;
            PluginManager.onCacheSuccess(PluginManager.Plugin.ADCOLONY.value, PluginManager.SequenceType.VIDEOS.value);
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            logTest(TAG, "onRequestNotFilled zone: " + zone.getId());
            video = null;
            PluginManager.onCacheFail(PluginManager.Plugin.ADCOLONY.value, PluginManager.SequenceType.VIDEOS.value);
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            logTest(TAG, "onOpened ad: " + ad);
            // Sound is muted while the ad is on screen and unmuted again in onClosed.
            PluginManager.muteSound();
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            logTest(TAG, "onClosed ad: " + ad);
            // Closing ends the cycle: the ad is cleared, sound is restored, and both completion
            // and a reward of the configured amount are reported. onReward only logs, so the
            // reward reported here does not depend on it.
            video = null;
            PluginManager.unmuteSound();
            PluginManager.onSuccessVideo();
            PluginManager.onVideoReward(true, PluginManagerKeys.getVideoReward());
        }

        @Override
        public void onIAPEvent(AdColonyInterstitial ad, String productId, int engagementType) {
            logTest(TAG, "onIAPEvent ad: " + ad + " " +
                    "productId: " + productId + " " +
                    "engagementType: "+ Integer.toString(engagementType));
        }

        @Override
        public void onExpiring(AdColonyInterstitial ad) {
            logTest(TAG, "onExpiring ad: " + ad);
            // A re-cache is requested only when the expiring ad is the one held, and it uses that
            // ad's own zone id.
            if (video == ad) {
                cacheVideo(ad.getZoneId());
            }
        }

        @Override
        public void onLeftApplication(AdColonyInterstitial ad) {
            logTest(TAG, "onLeftApplication ad: " + ad);
            // Tells PluginManager that the user is leaving the app through the ad.
            PluginManager.setWillLeaveApplication(true);
        }

        @Override
        public void onClicked(AdColonyInterstitial ad) {
            logTest(TAG, "onClicked ad: " + ad);
        }

        @Override
        public void onReward(AdColonyReward adColonyReward) {
            logTest(TAG, "onReward reward: " + adColonyReward.getRewardAmount());
        }
    };
}
