// Stand-in of the GameAnalytics SDK (its entry point) for this project, not the real SDK.
package com.gameanalytics.sdk;

import android.app.Activity;

import com.gameanalytics.sdk.logging.SdkLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each event and user field ("name {properties}") in an in-memory queue and logs it.
 * Everything before a successful initialize is dropped with a log line, and so is a resource event
 * whose currency or item type was not configured. Initialize runs AdIdFetchTask.
 */
public class GameAnalytics {
    private static final List<String> queue = new ArrayList<String>();
    private static List<String> currencies = new ArrayList<String>();
    private static List<String> itemTypes = new ArrayList<String>();
    private static boolean initialized;

    /** User id. */
    public static void configureUserId(String id) {
        // Only logs the id; it is not stored or attached to later events, unlike the real SDK,
        // which sends events under this user id.
        SdkLogger.info("User id: " + id);
    }

    /** Resource currencies. */
    public static synchronized void configureAvailableResourceCurrencies(String[] list) {
        currencies = Arrays.asList(list);
        SdkLogger.info("Resource currencies: " + currencies);
    }

    /** Resource item types. */
    public static synchronized void configureAvailableResourceItemTypes(String[] list) {
        itemTypes = Arrays.asList(list);
        SdkLogger.info("Resource item types: " + itemTypes);
    }

    /** Allowed values of custom dimension 01, 02, 03. */
    public static void configureAvailableCustomDimensions01(String[] list) {
        // The allowed values are only logged, so setCustomDimension01 to 03 accept any value here,
        // unlike the real SDK, which ignores a dimension value not in its configured list.
        SdkLogger.info("Custom dimensions 01: " + Arrays.toString(list));
    }

    public static void configureAvailableCustomDimensions02(String[] list) {
        SdkLogger.info("Custom dimensions 02: " + Arrays.toString(list));
    }

    public static void configureAvailableCustomDimensions03(String[] list) {
        SdkLogger.info("Custom dimensions 03: " + Arrays.toString(list));
    }

    /** Initialize with the game key and secret key; either empty fails. */
    public static void initializeWithGameKey(Activity activity, String gameKey, String secretKey) {
        synchronized (GameAnalytics.class) {
            if (initialized) {
                SdkLogger.info("Already initialized");
                return;
            }
            if (gameKey == null || gameKey.isEmpty() || secretKey == null || secretKey.isEmpty()) {
                SdkLogger.error("Initialize failed: game key and secret key are needed");
                return;
            }
            initialized = true;
            SdkLogger.info("Initialized");
        }
        new AdIdFetchTask(activity).execute();
    }

    /** Business event. */
    public static void addBusinessEventWithCurrency(String currency, int amount, String itemType, String itemId, String receipt) {
        add("business", "currency", currency, "amount", amount, "itemType", itemType, "itemId", itemId, "receipt", receipt);
    }

    /** Resource event. */
    public static void addResourceEventWithFlowType(GAResourceFlowType flowType, String currency, float amount, String itemType, String itemId) {
        synchronized (GameAnalytics.class) {
            if (!currencies.contains(currency) || !itemTypes.contains(itemType)) {
                SdkLogger.error("Resource event dropped: currency " + currency + " or item type " + itemType + " not configured");
                return;
            }
        }
        add("resource", "flowType", flowType, "currency", currency, "amount", amount, "itemType", itemType, "itemId", itemId);
    }

    /** Progression event. */
    public static void addProgressionEventWithProgressionStatus(GAProgressionStatus status, String progression01, String progression02, String progression03) {
        add("progression", "status", status, "progression01", progression01, "progression02", progression02, "progression03", progression03);
    }

    public static void addProgressionEventWithProgressionStatus(GAProgressionStatus status, String progression01, String progression02, String progression03, int score) {
        add("progression", "status", status, "progression01", progression01, "progression02", progression02, "progression03", progression03, "score", score);
    }

    /** Error event. */
    public static void addErrorEventWithSeverity(GAErrorSeverity severity, String message) {
        add("error", "severity", severity, "message", message);
    }

    /** Design event, without and with a value. */
    public static void addDesignEventWithEventId(String eventId) {
        add("design", "eventId", eventId);
    }

    public static void addDesignEventWithEventId(String eventId, float value) {
        add("design", "eventId", eventId, "value", value);
    }

    /** Custom dimension 01, 02, 03. */
    public static void setCustomDimension01(String dimension) {
        add("customDimension01", "value", dimension);
    }

    public static void setCustomDimension02(String dimension) {
        add("customDimension02", "value", dimension);
    }

    public static void setCustomDimension03(String dimension) {
        add("customDimension03", "value", dimension);
    }

    public static void setGender(GAGender gender) {
        add("gender", "value", gender);
    }

    /** Birth year. */
    public static void setBirthYear(int birthYear) {
        add("birthYear", "value", birthYear);
    }

    /** Facebook id. */
    public static void setFacebookId(String facebookId) {
        add("facebookId", "value", facebookId);
    }

    /** Verbose logging. */
    public static void setEnabledVerboseLog(boolean enabled) {
        // Only logs the choice; logging does not become more detailed when this is on.
        SdkLogger.info("Verbose log " + (enabled ? "on" : "off"));
    }

    /** What was kept so far. */
    public static synchronized List<String> queue() {
        return new ArrayList<String>(queue);
    }

    private static synchronized void add(String name, Object... keysAndValues) {
        Map<String, Object> properties = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            properties.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        String event = name + " " + properties;
        if (!initialized) {
            SdkLogger.error("Not initialized, dropped: " + event);
            return;
        }
        // Kept events are never sent anywhere; they stay in this queue for the life of the
        // process, unlike the real SDK, which batches them to its servers.
        queue.add(event);
        SdkLogger.info("Event: " + event);
    }
}
