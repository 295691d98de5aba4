/*
 * Reports Tapjoy video placement events to PluginManager under the TAPJOY plugin and the VIDEOS
 * sequence. TapjoyWrapper attaches it as both the placement listener and the video listener, so it
 * receives caching and playback events. A failed or empty request gives a cache failure, and ready
 * content gives a cache success. A playback error reports a failed video, and a completed video
 * reports success followed by the configured reward. Dismissal reports nothing, so the result of a
 * shown video comes only from playback events.
 */
package com.torlerio.pluginmanager.plugins.tapjoy;

import android.util.Log;

import com.torlerio.pluginmanager.PluginManager;
import com.torlerio.pluginmanager.PluginManagerKeys;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;

public class VideoListener implements TJPlacementListener, TJPlacementVideoListener {
    private static final String TAG = "TapjoyVideoListener";

    private void logTest(String message) {
        if (PluginManagerKeys.isTapjoyDebugMode() && PluginManagerKeys.isTestMode()) {
            Log.d(TAG, message);
        }
    }

    public void onVideoStart(TJPlacement placement) {
        logTest("Tapjoy [video] onVideoStart for placement: " + placement.getName());
    }

    /**
     * The error text is neither logged nor passed on; only the failure itself is reported.
     */
    public void onVideoError(TJPlacement placement, String error) {
        logTest("Tapjoy [video] onVideoError for placement: " + placement.getName());
        PluginManager.onFailVideo();
    }

    /**
     * Success is reported before the reward, whose amount comes from
     * PluginManagerKeys.getVideoReward() with the flag true.
     */
    public void onVideoComplete(TJPlacement placement) {
        logTest("Tapjoy [video] onVideoComplete for placement: " + placement.getName());
        PluginManager.onSuccessVideo();
        PluginManager.onVideoReward(true, PluginManagerKeys.getVideoReward());
    }

    public void onRequestSuccess(TJPlacement placement) {
        logTest("onRequestSuccess");
        // An empty successful request is reported as a cache failure, the same as a failed one.
        if (!placement.isContentAvailable()) {
            PluginManager.onCacheFail(PluginManager.Plugin.TAPJOY.value, PluginManager.SequenceType.VIDEOS.value);
        }
    }

    public void onRequestFailure(TJPlacement placement, TJError error) {
        logTest("onRequestFailure: " + Integer.toString(error.code) + ", " + error.message);
        PluginManager.onCacheFail(PluginManager.Plugin.TAPJOY.value, PluginManager.SequenceType.VIDEOS.value);
    }

    public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
        logTest("onRewardRequest request: " + request.getRequestId() + " itemId: " + itemId + " quantity: " + Integer.toString(quantity));
    }

    public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
        logTest("onPurchaseRequest request: " + request.getRequestId() + " itemId: " + productId);
    }

    /**
     * The only call in this class that reports a successful video cache.
     */
    public void onContentReady(TJPlacement placement) {
        logTest("onContentReady");
        PluginManager.onCacheSuccess(PluginManager.Plugin.TAPJOY.value, PluginManager.SequenceType.VIDEOS.value);
    }

    public void onContentShow(TJPlacement placement) {
        logTest("onContentShow");
    }

    /**
     * Unlike the interstitial and offerwall listeners, dismissal sends nothing, so a video closed
     * without completion or error gets no result here.
     */
    public void onContentDismiss(TJPlacement placement) {
        logTest("onContentDismiss");
    }
}
