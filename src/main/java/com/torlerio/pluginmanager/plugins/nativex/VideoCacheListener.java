/*
 * Turns NativeX fetch events for video placements into the plugin manager's cache callbacks,
 * tagged as NativeX videos. NativeXWrapper hands the same instance to every video fetchAd, so
 * results for all video placements arrive here and are reported without the placement. FETCHED and
 * ALREADY_FETCHED report cache success, and ERROR and NO_AD report cache failure. The other listed
 * events are only logged in test mode.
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
 * Keeps no state beyond its log tag, so overlapping fetches share it without any per-fetch
 * bookkeeping.
 */
public class VideoCacheListener implements OnAdEventV2 {
    private static final String TAG = "NativeXVideoCacheListener";

    /**
     * Prints only when both the global and the NativeX test flags are on.
     */
    @SuppressLint("LongLogTag")
    private void logTest(String message) {
        if (PluginManagerKeys.isTestMode() && PluginManagerKeys.isNativeXTestMode()) {
            Log.d(TAG, message);
        }
    }

    @Override
    public void onEvent(AdEvent event, AdInfo adInfo, String sMessage) {
        // Each log message is built before logTest checks the flags, so adInfo.getPlacement() is
        // called for every listed event even when nothing is printed.
        switch (event) {
            case DOWNLOADING:
                logTest("onEvent DOWNLOADING for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                break;

            case ERROR:
                logTest("onEvent ERROR for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                // Reports the failure by plugin and ad type only.
                PluginManager.onCacheFail(PluginManager.Plugin.NATIVEX.value, PluginManager.SequenceType.VIDEOS.value);
                break;

            case NO_AD:
                logTest("onEvent NO_AD for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                PluginManager.onCacheFail(PluginManager.Plugin.NATIVEX.value, PluginManager.SequenceType.VIDEOS.value);
                break;

            case FETCHED:
                logTest("onEvent FETCHED for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                PluginManager.onCacheSuccess(PluginManager.Plugin.NATIVEX.value, PluginManager.SequenceType.VIDEOS.value);
                break;

            // An ad the SDK already holds still counts as a cache success, so a second fetch of a
            // ready placement gets the same callback as a fresh one.
            case ALREADY_FETCHED:
                logTest("onEvent ALREADY_FETCHED for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                PluginManager.onCacheSuccess(PluginManager.Plugin.NATIVEX.value, PluginManager.SequenceType.VIDEOS.value);
                break;

            // This event and the ones below send no cache callback and are only logged.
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

            case BEFORE_DISPLAY:
                logTest("onEvent BEFORE_DISPLAY for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                break;

            case DISPLAYED:
                logTest("onEvent DISPLAYED for placement: " + adInfo.getPlacement() + " [message: " + sMessage + "]");
                break;

            // EXPIRED changes nothing here and sends no cache callback.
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
