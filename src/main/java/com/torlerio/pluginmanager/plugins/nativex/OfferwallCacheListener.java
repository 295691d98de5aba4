/*
 * Turns NativeX fetch events for offerwall placements into the plugin manager's cache callbacks,
 * tagged as NativeX offerwalls. NativeXWrapper passes a single instance to every offerwall
 * fetchAd, so the result of any offerwall fetch lands here whatever its placement. FETCHED and
 * ALREADY_FETCHED are reported as cache success, and ERROR and NO_AD as cache failure. Every other
 * listed event is only logged in test mode.
 */
package com.torlerio.pluginmanager.plugins.nativex;

import android.annotation.SuppressLint;
import android.util.Log;

import com.torlerio.pluginmanager.PluginManager;
import com.torlerio.pluginmanager.PluginManagerKeys;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.mraid.AdInfo;

/**
 * Holds no state, so one instance serves overlapping fetches. It cannot tell which fetch an event
 * belongs to except through adInfo's placement, which is only logged.
 */
public class OfferwallCacheListener implements OnAdEventV2 {
    private final static String TAG = "NativeXOfferwallCacheListener";

    /**
     * Writes debug output only when both the global and the NativeX test flags are set.
     */
    @SuppressLint("LongLogTag")
    private void logTest(String message) {
        if (PluginManagerKeys.isTestMode() && PluginManagerKeys.isNativeXTestMode()) {
            Log.d(TAG, message);
        }
    }

    @Override
    public void onEvent(AdEvent event, AdInfo adInfo, String sMessage) {
        // Events not named below pass through the switch with no effect. The placement and message
        // are used for logging only and never reach PluginManager.
        switch (event) {
            case DOWNLOADING:
                logTest("onEvent DOWNLOADING for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                break;

            case ERROR:
                logTest("onEvent ERROR for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                // Only the plugin and the ad type are reported; the placement in adInfo is not
                // passed on.
                PluginManager.onCacheFail(PluginManager.Plugin.NATIVEX.value, PluginManager.SequenceType.OFFERWALLS.value);
                break;

            case NO_AD:
                logTest("onEvent NO_AD for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                PluginManager.onCacheFail(PluginManager.Plugin.NATIVEX.value, PluginManager.SequenceType.OFFERWALLS.value);
                break;

            case FETCHED:
                logTest("onEvent FETCHED for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                PluginManager.onCacheSuccess(PluginManager.Plugin.NATIVEX.value, PluginManager.SequenceType.OFFERWALLS.value);
                break;

            // An ad that is already fetched counts as cached, the same as a fresh FETCHED, so a
            // repeated fetch still yields a success callback.
            case ALREADY_FETCHED:
                logTest("onEvent ALREADY_FETCHED for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                PluginManager.onCacheSuccess(PluginManager.Plugin.NATIVEX.value, PluginManager.SequenceType.OFFERWALLS.value);
                break;

            // This event and the ones below change no state here and are only logged.
            case ALREADY_SHOWN:
                logTest("onEvent ALREADY_SHOWN for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                break;

            case RESIZED:
                logTest("onEvent RESIZED for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                break;

            case EXPANDED:
                logTest("onEvent EXPANDED for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                break;

            case COLLAPSED:
                logTest("onEvent COLLAPSED for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                break;

            case USER_TOUCH:
                logTest("onEvent USER_TOUCH for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                break;

            case USER_NAVIGATES_OUT_OF_APP:
                logTest("onEvent USER_NAVIGATES_OUT_OF_APP for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                break;

            case BEFORE_DISPLAY:
                logTest("onEvent BEFORE_DISPLAY for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                break;

            case DISPLAYED:
                logTest("onEvent DISPLAYED for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                break;

            case DISMISSED:
                logTest("onEvent DISMISSED for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                break;

            // EXPIRED is only logged, so an ad that expires after caching produces no
            // cache-failure callback from this listener.
            case EXPIRED:
                logTest("onEvent EXPIRED for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                break;

            case VIDEO_75_PERCENT_COMPLETED:
                logTest("onEvent VIDEO_75_PERCENT_COMPLETED for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                break;

            case VIDEO_COMPLETED:
                logTest("onEvent VIDEO_COMPLETED for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                break;

            case AD_CONVERTED:
                logTest("onEvent AD_CONVERTED for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                break;

            case IMPRESSION_CONFIRMED:
                logTest("onEvent IMPRESSION_CONFIRMED for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                break;
        }
    }
}
