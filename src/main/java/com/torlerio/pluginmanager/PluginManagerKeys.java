/*
 * Exposes per-network ad and analytics settings that live on the native side. App ids, placements,
 * keys and test or debug switches are each read through their own static native getter, so the
 * Java code here holds none of these values itself.
 */
package com.torlerio.pluginmanager;

public class PluginManagerKeys
{
    /**
     * A global test flag, separate from the per-network isXTestMode and isXDebugMode getters
     * below.
     */
    public static native boolean isTestMode();

    public static native String getAdMobInterstitialId();
    public static native String getAdMobVideoId();
    /**
     * The count comes from its own native call, apart from the id array returned by the next
     * getter.
     */
    public static native int getAdMobTestDevicesCount();
    public static native String[] getAdMobTestDevicesIds();
    public static native boolean isAdMobTestMode();
    public static native String getFacebookANInterstitialPlacement();
    public static native String getFacebookANVideoPlacement();


    public static native String getUnityGameId();
    public static native String getUnityPlacement();
    public static native boolean isUnityTestMode();

    /**
     * Takes no network argument, so one reward value serves every caller regardless of which video
     * network plays.
     */
    public static native int getVideoReward();

    public static native String getVungleKey();
    public static native String getVunglePlacement();
    public static native boolean isVungleDebugMode();

    public static native String getAdColonyAppId();
    public static native String getAdColonyZoneId();
    public static native boolean isAdColonyTestMode();

    public static native String getAppLovinId();

    public static native String getChartboostId();
    public static native String getChartboostSignature();

    public static native boolean isFacebookANDebugMode();
    public static native String[] getFacebookANTestDevices();

    public static native String getTapjoyKey();
    public static native String getTapjoyInterstialPlacement();
    public static native String getTapjoyOfferwallPlacement();
    public static native String getTapjoyVideoPlacement();
    public static native boolean isTapjoyDebugMode();

    public static native String getSupersonicAppKey();
    public static native boolean isSupersonicDebugMode();

    public static native String getNativeXAppId();
    public static native String getNativeXInterstitialPlacement();
    public static native String getNativeXOfferwallPlacement();
    public static native String getNativeXVideoPlacement();
    public static native boolean isNativeXTestMode();

    public static native String getFlurryAppId();
    public static native String getFlurryVideoAdSpace();
    public static native boolean isFlurryTestMode();

    /**
     * Analytics settings follow the ad networks. ExponeaWrapper.initialize reads the Exponea token
     * and api instance, and a null or empty api instance there selects the two-argument
     * Infinario.getInstance.
     */
    public static native String getAppsFlyerDevKey();

    public static native String getGameAnalyticsGameKey();
    public static native String getGameAnalyticsSecretKey();
    public static native boolean isGameAnalyticsVerboseLog();
    public static native boolean isGameAnalyticsInfoLog();

    public static native String getExponeaProjectToken();
    public static native String getExponeaApiInstance();

    private static String[] facebookANTestDevices=null;
}
