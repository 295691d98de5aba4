// Stand-in of the GameAnalytics SDK (where it keeps the advertising id) for this project, not the
// real SDK.
package com.gameanalytics.sdk;

import android.app.Activity;
import android.provider.Settings;

import com.gameanalytics.sdk.logging.SdkLogger;

/** The device id events go out with: the advertising id, or ANDROID_ID when there is none. */
public class AdvertisingIdStore {
    private static String advertisingId;
    private static boolean limitAdTracking;

    public static synchronized void setAdvertisingId(String id, Activity activity) {
        if (id == null) {
            id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        advertisingId = id;
        SdkLogger.info("Device id: " + id);
    }

    public static synchronized void setLimitAdTracking(boolean limit) {
        limitAdTracking = limit;
        SdkLogger.info("Limit ad tracking: " + limit);
    }

    public static synchronized String getAdvertisingId() {
        return advertisingId;
    }
}
