/*
 * Turns Tapjoy placement callbacks for the interstitial ad into PluginManager calls under the
 * TAPJOY plugin and the ADS sequence. A request ends in a cache failure when it fails or when it
 * succeeds with no content. Ready content reports a cache success, and dismissal reports a
 * finished ad. Reward, purchase and show callbacks only log, and logging happens only when both
 * test mode and Tapjoy debug mode are on.
 */
package com.torlerio.pluginmanager.plugins.tapjoy;

import android.annotation.SuppressLint;
import android.util.Log;

import com.torlerio.pluginmanager.PluginManager;
import com.torlerio.pluginmanager.PluginManagerKeys;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;

class InterstitialListener implements TJPlacementListener {
    private static final String TAG = "TapjoyInterstitialListener";

    /**
     * The lint suppression is there because the tag is longer than lint allows for Android log
     * tags.
     */
    @SuppressLint("LongLogTag")
    private void logTest(String message) {
        if (PluginManagerKeys.isTestMode() && PluginManagerKeys.isTapjoyDebugMode()) {
            Log.d(TAG, message);
        }
    }

    public void onRequestSuccess(TJPlacement placement) {
        logTest("onRequestSuccess");
        // A request can succeed yet carry no content; that case is reported as a cache failure,
        // just like a failed request.
        if (!placement.isContentAvailable()) {
            PluginManager.onCacheFail(PluginManager.Plugin.TAPJOY.value, PluginManager.SequenceType.ADS.value);
        }
    }

    public void onRequestFailure(TJPlacement placement, TJError error) {
        logTest("onRequestFailure: " + Integer.toString(error.code) + ", " + error.message);
        PluginManager.onCacheFail(PluginManager.Plugin.TAPJOY.value, PluginManager.SequenceType.ADS.value);
    }

    public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
        logTest("onRewardRequest request: " + request.getRequestId() + " itemId: " + itemId + " quantity: " + Integer.toString(quantity));
    }

    public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
        logTest("onPurchaseRequest request: " + request.getRequestId() + " itemId: " + productId);
    }

    public void onContentReady(TJPlacement placement) {
        logTest("onContentReady");
        PluginManager.onCacheSuccess(PluginManager.Plugin.TAPJOY.value, PluginManager.SequenceType.ADS.value);
    }

    public void onContentShow(TJPlacement placement) {
        logTest("onContentShow");
    }

    public void onContentDismiss(TJPlacement placement) {
        logTest("onContentDismiss");
        // Closing the interstitial is what reports the ad as finished; showing it reports nothing.
        PluginManager.onSuccessAd();
    }
}
