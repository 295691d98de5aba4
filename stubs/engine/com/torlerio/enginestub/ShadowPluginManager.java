/* Engine stand-in: the native methods of PluginManager. */
package com.torlerio.enginestub;

import com.torlerio.pluginmanager.PluginManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PluginManager.class)
public class ShadowPluginManager {

    @Implementation
    protected static void onSuccessBanner() {
        Engine.log("onSuccessBanner");
    }

    @Implementation
    protected static void onFailBanner() {
        Engine.log("onFailBanner");
    }

    @Implementation
    protected static void onCancelBanner() {
        Engine.log("onCancelBanner");
    }

    @Implementation
    protected static void onSuccessAd() {
        Engine.log("onSuccessAd");
    }

    @Implementation
    protected static void onFailAd() {
        Engine.log("onFailAd");
    }

    @Implementation
    protected static void onCancelAd() {
        Engine.log("onCancelAd");
    }

    /**
     * Unset or set to null, this answers false; a non-Boolean value makes the cast throw
     * ClassCastException.
     */
    @Implementation
    protected static boolean shouldCancelAd() {
        return (Boolean) Engine.get("shouldCancelAd", false);
    }

    @Implementation
    protected static void onSuccessVideo() {
        Engine.log("onSuccessVideo");
    }

    @Implementation
    protected static void onFailVideo() {
        Engine.log("onFailVideo");
    }

    @Implementation
    protected static void onCancelVideo() {
        Engine.log("onCancelVideo");
    }

    @Implementation
    protected static boolean shouldCancelVideo() {
        return (Boolean) Engine.get("shouldCancelVideo", false);
    }

    @Implementation
    protected static void onVideoReward(boolean complete, int reward) {
        Engine.log("onVideoReward", complete, reward);
    }

    @Implementation
    protected static void onCacheSuccess(int plugin, int type) {
        Engine.log("onCacheSuccess", plugin, type);
    }

    @Implementation
    protected static void onCacheFail(int plugin, int type) {
        Engine.log("onCacheFail", plugin, type);
    }

    @Implementation
    protected static void onSuccessOfferwall() {
        Engine.log("onSuccessOfferwall");
    }

    @Implementation
    protected static void onFailOfferwall() {
        Engine.log("onFailOfferwall");
    }

    @Implementation
    protected static void onCancelOfferwall() {
        Engine.log("onCancelOfferwall");
    }

    @Implementation
    protected static void onOfferwallReward(boolean success, int virtualCurrencyAmount) {
        Engine.log("onOfferwallReward", success, virtualCurrencyAmount);
    }

    @Implementation
    protected static void onSuccessMoreGames() {
        Engine.log("onSuccessMoreGames");
    }

    @Implementation
    protected static void onFailMoreGames() {
        Engine.log("onFailMoreGames");
    }

    @Implementation
    protected static void onCancelMoreGames() {
        Engine.log("onCancelMoreGames");
    }

    @Implementation
    protected static void muteSound() {
        Engine.log("muteSound");
    }

    @Implementation
    protected static void unmuteSound() {
        Engine.log("unmuteSound");
    }

    @Implementation
    protected static void setWillLeaveApplication(boolean willLeave) {
        Engine.log("setWillLeaveApplication", willLeave);
    }

    /**
     * Unlike the other getters here, the key is the caller's own config key, not the method name,
     * and an unset key gives back defaultValue; a non-String value makes the cast throw.
     */
    @Implementation
    protected static String getStringFromConfig(String key, String defaultValue) {
        return (String) Engine.get(key, defaultValue);
    }
}
