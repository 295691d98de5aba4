/*
 * A single placement listener serves ads, videos and offerwalls alike, picking the PluginManager
 * sequence from the Type it was built with. Each callback that reports to the manager switches on
 * that type. A failed request or an empty successful one gives a cache failure for the matching
 * sequence, and ready content gives a cache success. Dismissal gives the matching success call,
 * and a video dismissal also grants the configured video reward. Reward, purchase and show events
 * only log, tagged with the type's string, and only when test mode and Tapjoy debug mode are both
 * on.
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

class PlacementListener implements TJPlacementListener {
    /**
     * The string value appears only in log messages; for example, an AD listener logs
     * "onRequestSuccess[ad]".
     */
    public enum Type {
        AD("ad"), VIDEO("video"), OFFERWALL("offerwall");
        public String value;
        Type(String value) {
            this.value = value;
        }
    }

    private static final String TAG = "TapjoyPlacementListener";

    /**
     * Fixed at construction, and read by every routing switch below; it must not be null, because
     * switching on a null enum throws NullPointerException.
     */
    private final Type type;

    @SuppressLint("LongLogTag")
    private void logTest(String message) {
        if (PluginManagerKeys.isTestMode() && PluginManagerKeys.isTapjoyDebugMode()) {
            Log.d(TAG, message);
        }
    }

    PlacementListener(Type type) {
        this.type = type;
    }

    /**
     * Maps the type to its sequence; for example, VIDEO calls onCacheFail with TAPJOY and VIDEOS.
     * The placement argument is not read.
     */
    private void onCacheFail(TJPlacement placement) {
        switch (this.type) {
            case AD:
                PluginManager.onCacheFail(PluginManager.Plugin.TAPJOY.value, PluginManager.SequenceType.ADS.value);
                break;
            case VIDEO:
                PluginManager.onCacheFail(PluginManager.Plugin.TAPJOY.value, PluginManager.SequenceType.VIDEOS.value);
                break;
            case OFFERWALL:
                PluginManager.onCacheFail(PluginManager.Plugin.TAPJOY.value, PluginManager.SequenceType.OFFERWALLS.value);
                break;
        }
    }

    public void onRequestSuccess(TJPlacement placement) {
        logTest("onRequestSuccess[" + this.type.value + "]");
        // A request that succeeds with no content is routed to the same cache failure as a failed
        // request.
        if (!placement.isContentAvailable()) {
            onCacheFail(placement);
        }
    }

    public void onRequestFailure(TJPlacement placement, TJError error) {
        logTest("onRequestFailure[" + this.type.value + "]: " + Integer.toString(error.code) + ", " + error.message);
        onCacheFail(placement);
    }

    public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
        logTest("onRewardRequest[" + this.type.value + "] request: " + request.getRequestId() + " itemId: " + itemId + " quantity: " + Integer.toString(quantity));
    }

    public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
        logTest("onPurchaseRequest[" + this.type.value + "] request: " + request.getRequestId() + " itemId: " + productId);
    }

    public void onContentShow(TJPlacement placement) {
        logTest("onContentShow[" + this.type.value + "]");
    }

    /**
     * For VIDEO, dismissal alone counts as success: the success call comes first, then a reward of
     * getVideoReward() flagged true. Ads and offerwalls only get their success call.
     */
    public void onContentDismiss(TJPlacement placement) {
        logTest("onContentDismiss[" + this.type.value + "]");
        switch (this.type) {
            case AD:
                PluginManager.onSuccessAd();
                break;
            case VIDEO:
                PluginManager.onSuccessVideo();
                PluginManager.onVideoReward(true, PluginManagerKeys.getVideoReward());
                break;
            case OFFERWALL:
                PluginManager.onSuccessOfferwall();
                break;
        }
    }

    /**
     * Ready content is the only path to a cache success; the switch chooses ADS, VIDEOS or
     * OFFERWALLS to match the type.
     */
    public void onContentReady(TJPlacement placement) {
        logTest("onContentReady[" + this.type.value + "]");
        switch (this.type) {
            case AD:
                PluginManager.onCacheSuccess(PluginManager.Plugin.TAPJOY.value, PluginManager.SequenceType.ADS.value);
                break;
            case VIDEO:
                PluginManager.onCacheSuccess(PluginManager.Plugin.TAPJOY.value, PluginManager.SequenceType.VIDEOS.value);
                break;
            case OFFERWALL:
                PluginManager.onCacheSuccess(PluginManager.Plugin.TAPJOY.value, PluginManager.SequenceType.OFFERWALLS.value);
                break;
        }
    }
}
