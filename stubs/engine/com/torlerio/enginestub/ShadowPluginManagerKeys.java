/* Engine stand-in: the native methods of PluginManagerKeys. */
package com.torlerio.enginestub;

import com.torlerio.pluginmanager.PluginManagerKeys;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PluginManagerKeys.class)
public class ShadowPluginManagerKeys {

    /**
     * Each getter here answers from Engine's config under its own method name: unset or null gives
     * false, an empty string, 0 or an empty array, and a value of another type, such as an Integer
     * for a Boolean getter, makes the cast throw ClassCastException.
     */
    @Implementation
    protected static boolean isTestMode() {
        return (Boolean) Engine.get("isTestMode", false);
    }

    @Implementation
    protected static String getAdMobInterstitialId() {
        return (String) Engine.get("getAdMobInterstitialId", "");
    }

    @Implementation
    protected static String getAdMobVideoId() {
        return (String) Engine.get("getAdMobVideoId", "");
    }

    /**
     * The count is not tied to getAdMobTestDevicesIds: unset, they give 0 and an empty array, but
     * a test that sets one must also set the other to keep them agreeing.
     */
    @Implementation
    protected static int getAdMobTestDevicesCount() {
        return (Integer) Engine.get("getAdMobTestDevicesCount", 0);
    }

    @Implementation
    protected static String[] getAdMobTestDevicesIds() {
        return (String[]) Engine.get("getAdMobTestDevicesIds", new String[0]);
    }

    @Implementation
    protected static boolean isAdMobTestMode() {
        return (Boolean) Engine.get("isAdMobTestMode", false);
    }

    @Implementation
    protected static String getFacebookANInterstitialPlacement() {
        return (String) Engine.get("getFacebookANInterstitialPlacement", "");
    }

    @Implementation
    protected static String getFacebookANVideoPlacement() {
        return (String) Engine.get("getFacebookANVideoPlacement", "");
    }

    @Implementation
    protected static String getUnityGameId() {
        return (String) Engine.get("getUnityGameId", "");
    }

    @Implementation
    protected static String getUnityPlacement() {
        return (String) Engine.get("getUnityPlacement", "");
    }

    @Implementation
    protected static boolean isUnityTestMode() {
        return (Boolean) Engine.get("isUnityTestMode", false);
    }

    @Implementation
    protected static int getVideoReward() {
        return (Integer) Engine.get("getVideoReward", 0);
    }

    @Implementation
    protected static String getVungleKey() {
        return (String) Engine.get("getVungleKey", "");
    }

    @Implementation
    protected static String getVunglePlacement() {
        return (String) Engine.get("getVunglePlacement", "");
    }

    @Implementation
    protected static boolean isVungleDebugMode() {
        return (Boolean) Engine.get("isVungleDebugMode", false);
    }

    @Implementation
    protected static String getAdColonyAppId() {
        return (String) Engine.get("getAdColonyAppId", "");
    }

    @Implementation
    protected static String getAdColonyZoneId() {
        return (String) Engine.get("getAdColonyZoneId", "");
    }

    @Implementation
    protected static boolean isAdColonyTestMode() {
        return (Boolean) Engine.get("isAdColonyTestMode", false);
    }

    @Implementation
    protected static String getAppLovinId() {
        return (String) Engine.get("getAppLovinId", "");
    }

    @Implementation
    protected static String getChartboostId() {
        return (String) Engine.get("getChartboostId", "");
    }

    @Implementation
    protected static String getChartboostSignature() {
        return (String) Engine.get("getChartboostSignature", "");
    }

    @Implementation
    protected static boolean isFacebookANDebugMode() {
        return (Boolean) Engine.get("isFacebookANDebugMode", false);
    }

    @Implementation
    protected static String[] getFacebookANTestDevices() {
        return (String[]) Engine.get("getFacebookANTestDevices", new String[0]);
    }

    @Implementation
    protected static String getTapjoyKey() {
        return (String) Engine.get("getTapjoyKey", "");
    }

    @Implementation
    protected static String getTapjoyInterstialPlacement() {
        return (String) Engine.get("getTapjoyInterstialPlacement", "");
    }

    @Implementation
    protected static String getTapjoyOfferwallPlacement() {
        return (String) Engine.get("getTapjoyOfferwallPlacement", "");
    }

    @Implementation
    protected static String getTapjoyVideoPlacement() {
        return (String) Engine.get("getTapjoyVideoPlacement", "");
    }

    @Implementation
    protected static boolean isTapjoyDebugMode() {
        return (Boolean) Engine.get("isTapjoyDebugMode", false);
    }

    @Implementation
    protected static String getSupersonicAppKey() {
        return (String) Engine.get("getSupersonicAppKey", "");
    }

    @Implementation
    protected static boolean isSupersonicDebugMode() {
        return (Boolean) Engine.get("isSupersonicDebugMode", false);
    }

    @Implementation
    protected static String getNativeXAppId() {
        return (String) Engine.get("getNativeXAppId", "");
    }

    @Implementation
    protected static String getNativeXInterstitialPlacement() {
        return (String) Engine.get("getNativeXInterstitialPlacement", "");
    }

    @Implementation
    protected static String getNativeXOfferwallPlacement() {
        return (String) Engine.get("getNativeXOfferwallPlacement", "");
    }

    @Implementation
    protected static String getNativeXVideoPlacement() {
        return (String) Engine.get("getNativeXVideoPlacement", "");
    }

    @Implementation
    protected static boolean isNativeXTestMode() {
        return (Boolean) Engine.get("isNativeXTestMode", false);
    }

    @Implementation
    protected static String getFlurryAppId() {
        return (String) Engine.get("getFlurryAppId", "");
    }

    @Implementation
    protected static String getFlurryVideoAdSpace() {
        return (String) Engine.get("getFlurryVideoAdSpace", "");
    }

    @Implementation
    protected static boolean isFlurryTestMode() {
        return (Boolean) Engine.get("isFlurryTestMode", false);
    }

    @Implementation
    protected static String getAppsFlyerDevKey() {
        return (String) Engine.get("getAppsFlyerDevKey", "");
    }

    @Implementation
    protected static String getGameAnalyticsGameKey() {
        return (String) Engine.get("getGameAnalyticsGameKey", "");
    }

    @Implementation
    protected static String getGameAnalyticsSecretKey() {
        return (String) Engine.get("getGameAnalyticsSecretKey", "");
    }

    @Implementation
    protected static boolean isGameAnalyticsVerboseLog() {
        return (Boolean) Engine.get("isGameAnalyticsVerboseLog", false);
    }

    @Implementation
    protected static boolean isGameAnalyticsInfoLog() {
        return (Boolean) Engine.get("isGameAnalyticsInfoLog", false);
    }

    @Implementation
    protected static String getExponeaProjectToken() {
        return (String) Engine.get("getExponeaProjectToken", "");
    }

    @Implementation
    protected static String getExponeaApiInstance() {
        return (String) Engine.get("getExponeaApiInstance", "");
    }
}
