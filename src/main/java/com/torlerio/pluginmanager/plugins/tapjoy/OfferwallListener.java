/*
 * Reports Tapjoy offerwall events and currency results to PluginManager under the TAPJOY plugin
 * and the OFFERWALLS sequence. TapjoyWrapper uses one instance in three roles: it is the
 * earned-currency listener once connected, the receiver of balance checks on connect and on
 * resume, and the listener of the offerwall placement. Earned currency becomes an offerwall
 * reward, while balance responses are only logged. Placement callbacks follow the interstitial
 * flow: a failed or empty request gives a cache failure, ready content gives a cache success, and
 * dismissal ends the offerwall.
 */
package com.torlerio.pluginmanager.plugins.tapjoy;

import android.util.Log;

import com.torlerio.pluginmanager.PluginManager;
import com.torlerio.pluginmanager.PluginManagerKeys;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;

public class OfferwallListener implements TJEarnedCurrencyListener, TJGetCurrencyBalanceListener, TJPlacementListener {
    private static final String TAG = "TapjoyOfferwallListener";

    private void logTest(String message) {
        if (PluginManagerKeys.isTapjoyDebugMode() && PluginManagerKeys.isTestMode()) {
            Log.d(TAG, message);
        }
    }

    /**
     * The amount goes to onOfferwallReward unchanged, with the success flag true; no check is made
     * on its value here.
     */
    public void onEarnedCurrency(String currencyName, int amount) {
        logTest("onEarnedCurrency [" + currencyName + "]: " + amount);
        PluginManager.onOfferwallReward(true, amount);
    }

    /**
     * Only logged: the balance is not forwarded, so in this class a reward reaches PluginManager
     * only through onEarnedCurrency.
     */
    public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
        logTest("onGetCurrencyBalanceResponse [" + currencyName + "]: " + balance);
    }

    public void onGetCurrencyBalanceResponseFailure(String error) {
        logTest("onGetCurrencyBalanceResponseFailure [" + error + "]");
    }

    public void onRequestSuccess(TJPlacement placement) {
        logTest("onRequestSuccess");
        // An empty successful request counts as a cache failure for the offerwall sequence, the
        // same as onRequestFailure.
        if (!placement.isContentAvailable()) {
            PluginManager.onCacheFail(PluginManager.Plugin.TAPJOY.value, PluginManager.SequenceType.OFFERWALLS.value);
        }
    }

    public void onRequestFailure(TJPlacement placement, TJError error) {
        logTest("onRequestFailure: " + Integer.toString(error.code) + ", " + error.message);
        PluginManager.onCacheFail(PluginManager.Plugin.TAPJOY.value, PluginManager.SequenceType.OFFERWALLS.value);
    }

    public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
        logTest("onRewardRequest request: " + request.getRequestId() + " itemId: " + itemId + " quantity: " + Integer.toString(quantity));
    }

    public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
        logTest("onPurchaseRequest request: " + request.getRequestId() + " itemId: " + productId);
    }

    /**
     * This is the single place in this class that reports a successful offerwall cache.
     */
    public void onContentReady(TJPlacement placement) {
        logTest("onContentReady");
        PluginManager.onCacheSuccess(PluginManager.Plugin.TAPJOY.value, PluginManager.SequenceType.OFFERWALLS.value);
    }

    public void onContentShow(TJPlacement placement) {
        logTest("onContentShow");
    }

    public void onContentDismiss(TJPlacement placement) {
        logTest("onContentDismiss");
        // The offerwall was shown through showOfferwall, so its dismissal ends that offerwall.
        PluginManager.onSuccessOfferwall();
    }
}
