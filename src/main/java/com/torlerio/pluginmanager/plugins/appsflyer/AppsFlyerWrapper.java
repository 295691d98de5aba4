package com.torlerio.pluginmanager.plugins.appsflyer;

import android.provider.Settings;

import com.torlerio.engine.AWMainActivity;
import com.torlerio.pluginmanager.PluginManagerKeys;
import com.torlerio.pluginmanager.plugins.PluginWrapperBase;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;

/** Wrapper class for the AppsFlyer SDK */
public class AppsFlyerWrapper extends PluginWrapperBase {
    private static final String TAG = "AppsFlyerWrapper";

    private static AppsFlyerWrapper mInstance = null;

    /**
     * Fetched when the wrapper is constructed and shared by every call below.
     */
    private final AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();

    /** Returns the singleton instance. */
    public static synchronized AppsFlyerWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new AppsFlyerWrapper();
        }
        return mInstance;
    }

    @Override
    public void onCreate(AWMainActivity mainActivity) {
        // The event methods pass mActivity on, so onCreate must run before any of them.
        mActivity = mainActivity;

        appsFlyer.setDebugLog(PluginManagerKeys.isTestMode());
        appsFlyer.c(false);

        // Device ID
        String androidID = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty Android ID takes the else branch.
        if (androidID != null && !androidID.isEmpty()) {
            appsFlyer.setCollectAndroidID(true);
            appsFlyer.setAndroidIdData(androidID);
        } else {
            appsFlyer.setCollectAndroidID(false);
        }

        // DEV KEY
        appsFlyer.startTracking(mActivity.getApplication(), PluginManagerKeys.getAppsFlyerDevKey());
    }

    @Override
    public synchronized void onDestroy() {
        // Clears the singleton, so the next getInstance() builds a new wrapper that needs onCreate
        // again.
        mInstance = null;
    }

    /** Set the customer user ID. */
    public void setCustomerUserId(String userId) {
        appsFlyer.setCustomerUserId(userId);
    }

    /** Call to log that the player reached a new level. */
    public void logEventLevelAchieved(int level, int score) {
        HashMap<String, Object> values = new HashMap<String, Object>(2);
        values.put("af_level", level);
        values.put("af_score", score);
        appsFlyer.trackEvent(mActivity, "af_level_achieved", values);
    }

    /** Call to log that the player completed tutorial. */
    public void logEventTutorialCompletion(boolean isSuccess, String tutorialName) {
        HashMap<String, Object> values = new HashMap<String, Object>(2);
        values.put("af_success", isSuccess);
        values.put("af_content_id", tutorialName);
        appsFlyer.trackEvent(mActivity, "af_tutorial_completion", values);
    }

    /** Call to log that the player rated the app. */
    public void logEventRate(String contentType, String contentId, int currentRating, int maxRating) {
        HashMap<String, Object> values = new HashMap<String, Object>(4);
        values.put("af_content_type", contentType);
        values.put("af_content_id", contentId);
        values.put("af_rating_value", currentRating);
        values.put("af_max_rating_value", maxRating);
        appsFlyer.trackEvent(mActivity, "af_rate", values);
    }

    /** Call to log that the player shared the app. */
    public void logEventShare(String description) {
        HashMap<String, Object> values = new HashMap<String, Object>(1);
        values.put("af_description", description);
        appsFlyer.trackEvent(mActivity, "af_share", values);
    }

    /** Call to log that the player invited their friends to the app. */
    public void logEventInvite(String description) {
        HashMap<String, Object> values = new HashMap<String, Object>(1);
        values.put("af_description", description);
        appsFlyer.trackEvent(mActivity, "af_invite", values);
    }

    /** Call to log that the player purchased an IAP. */
    public void logEventPurchase(float revenue, String contentType, String contentId, String currency) {
        // The capacity matches the six entries. Revenue is sent both as af_revenue and af_price,
        // and the quantity is always 1.
        HashMap<String, Object> values = new HashMap<String, Object>(6);
        values.put("af_revenue", revenue);
        values.put("af_content_type", contentType);
        values.put("af_content_id", contentId);
        values.put("af_currency", currency);
        values.put("af_price", revenue);
        values.put("af_quantity", 1);
        appsFlyer.trackEvent(mActivity, "af_purchase", values);
    }

    /** Generic function which can be used to log any event */
    public void logEvent(String eventName) {
        // Sends the event with an empty value map.
        appsFlyer.trackEvent(mActivity, eventName, new HashMap<String, Object>());
    }
}
