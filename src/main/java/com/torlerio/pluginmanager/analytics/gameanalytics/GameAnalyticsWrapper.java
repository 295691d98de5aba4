/*
 * Forwards game events and settings to the static GameAnalytics SDK through one lazily created
 * shared instance. An instance flag gates event logging and per-user setters. While the flag is
 * off, business, resource, progression, error and design events are dropped silently, as are
 * custom dimension values, gender, birth year and Facebook id. Configuration calls always reach
 * the SDK regardless of the flag: user id, currencies, item types, the allowed custom dimension
 * lists, initialize and verbose log.
 */
package com.torlerio.pluginmanager.analytics.gameanalytics;

import com.torlerio.engine.AWMainActivity;
import com.gameanalytics.sdk.GAErrorSeverity;
import com.gameanalytics.sdk.GAGender;
import com.gameanalytics.sdk.GAProgressionStatus;
import com.gameanalytics.sdk.GAResourceFlowType;
import com.gameanalytics.sdk.GameAnalytics;

public class GameAnalyticsWrapper {

    private final static String TAG = "GameAnalyticsWrapper";

    private static GameAnalyticsWrapper mInstance = null;
    
    /**
     * Starts true, so events flow until turnOffLogging. Events dropped while the flag is off are
     * not queued and stay lost after it is turned back on.
     */
    private boolean mReportingEnabled = true;

    private GameAnalyticsWrapper() {
    }

    public void setUserId(String id) {
        GameAnalytics.configureUserId(id);
    }
    
    public void setCurrencies(String[] currencies) {
        GameAnalytics.configureAvailableResourceCurrencies(currencies);
    }
    
    public void setItemTypes(String[] itemTypes) {
        GameAnalytics.configureAvailableResourceItemTypes(itemTypes);
    }
    
    public void configureCustomDimensions01(String[] customDimensions) {
        GameAnalytics.configureAvailableCustomDimensions01(customDimensions);
    }
    
    public void configureCustomDimensions02(String[] customDimensions) {
        GameAnalytics.configureAvailableCustomDimensions02(customDimensions);
    }
    
    public void configureCustomDimensions03(String[] customDimensions) {
        GameAnalytics.configureAvailableCustomDimensions03(customDimensions);
    }
    
    /**
     * Receives the keys as arguments rather than reading PluginManagerKeys, so the caller supplies
     * them.
     */
    public void initialize(AWMainActivity activity, String gameKey, String secretKey) {
        GameAnalytics.initializeWithGameKey(activity, gameKey, secretKey);
    }
    
    /**
     * amount is an int here, while resource events take a float; receipt is passed through
     * unchanged.
     */
    public void logBusinessEvent(String currency, int amount, String itemType, String itemId, String receipt) {
        if( mReportingEnabled == true ) {
            GameAnalytics.addBusinessEventWithCurrency(currency, amount, itemType, itemId, receipt);
        }
    }

    /**
     * This method and the Sink method below differ only in the flow type, so the same currency and
     * item arguments record resources gained or spent.
     */
    public void logResourceSourceEvent(String currency, float amount, String itemType, String itemId) {
        if( mReportingEnabled == true ) {
            GameAnalytics.addResourceEventWithFlowType(GAResourceFlowType.Source, currency, amount, itemType, itemId);
        }
    }
    
    public void logResourceSinkEvent(String currency, float amount, String itemType, String itemId) {
        if( mReportingEnabled == true ) {
            GameAnalytics.addResourceEventWithFlowType(GAResourceFlowType.Sink, currency, amount, itemType, itemId);
        }
    }

    /**
     * The three progression strings are passed in order. The start event has no score overload,
     * unlike the fail and complete events.
     */
    public void logProgressionStartEvent(String progression01, String progression02, String progression03) {
        if( mReportingEnabled == true ) {
            GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Start, progression01, progression02, progression03);
        }
    }

    public void logProgressionFailEvent(String progression01, String progression02, String progression03) {
        if( mReportingEnabled == true ) {
            GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Fail, progression01, progression02, progression03);
        }
    }
    
    public void logProgressionCompleteEvent(String progression01, String progression02, String progression03) {
        if( mReportingEnabled == true ) {
            GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Complete, progression01, progression02, progression03);
        }
    }

    /**
     * Same as logProgressionFailEvent, but forwards score through the SDK's five-argument
     * overload.
     */
    public void logProgressionFailEventWithScore(String progression01, String progression02, String progression03, int score) {
        if( mReportingEnabled == true ) {
            GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Fail, progression01, progression02, progression03, score);
        }
    }

    public void logProgressionCompleteEventWithScore(String progression01, String progression02, String progression03, int score) {
        if( mReportingEnabled == true ) {
            GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Complete, progression01, progression02, progression03, score);
        }
    }
    
    /**
     * GAErrorSeverity.a converts severity only after the flag check, so with reporting off the
     * conversion never runs.
     */
    public void logErrorEvent(int severity, String message) {
        if( mReportingEnabled == true ) {
            GameAnalytics.addErrorEventWithSeverity(GAErrorSeverity.a(severity), message);
        }
    }
    
    public void logDesignEvent(String eventId) {
        if( mReportingEnabled == true ) {
            GameAnalytics.addDesignEventWithEventId(eventId);
        }
    }
    
    public void logDesignEvent(String eventId, float value) {
        if( mReportingEnabled == true ) {
            GameAnalytics.addDesignEventWithEventId(eventId, value);
        }
    }
    
    /**
     * Sets the active value for dimension 01. The allowed values come from
     * configureCustomDimensions01, which the flag does not gate.
     */
    public void setCustomDimension01(String dimension) {
        if( mReportingEnabled == true ) {
            GameAnalytics.setCustomDimension01(dimension);
        }
    }
    
    public void setCustomDimension02(String dimension) {
        if( mReportingEnabled == true ) {
            GameAnalytics.setCustomDimension02(dimension);
        }
    }
    
    public void setCustomDimension03(String dimension) {
        if( mReportingEnabled == true ) {
            GameAnalytics.setCustomDimension03(dimension);
        }
    }
    
    /**
     * GAGender.valueOf is the enum name lookup, so gender must match a constant name exactly,
     * including case. Any other string throws IllegalArgumentException, and null throws
     * NullPointerException.
     */
    public void setGender(String gender) {
        if( mReportingEnabled == true ) {
            GameAnalytics.setGender(GAGender.valueOf(gender));
        }
    }

    public void setBirthYear(int birthYear) {
        if( mReportingEnabled == true ) {
            GameAnalytics.setBirthYear(birthYear);
        }
    }
    
    public void setFacebookId(String facebookId) {
        if( mReportingEnabled == true ) {
            GameAnalytics.setFacebookId(facebookId);
        }
    }
    
    public void setVerboseLog(boolean isEnabled) {
        GameAnalytics.setEnabledVerboseLog(isEnabled);
    }
    
    /**
     * Affects only the gated methods; configuration calls and verbose log keep working.
     */
    public void turnOffLogging() {
        mReportingEnabled = false;
    }
    
    public void turnOnLogging() {
        mReportingEnabled = true;
    }
    
    /**
     * Synchronized so that concurrent first calls create a single instance. Unlike ExponeaWrapper,
     * nothing here resets the instance, so the same wrapper and its flag last for the life of the
     * class.
     */
    public static synchronized GameAnalyticsWrapper getInstance() {
        if (GameAnalyticsWrapper.mInstance == null) {
            GameAnalyticsWrapper.mInstance = new GameAnalyticsWrapper();
        }

        return GameAnalyticsWrapper.mInstance;
    }

}
