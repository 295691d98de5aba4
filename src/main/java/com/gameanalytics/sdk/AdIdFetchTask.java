/*
 * Looks up the Google advertising ID off the main thread and hands the result to
 * AdvertisingIdStore. The background step checks that the Play Services identifier class can be
 * loaded, then queries it, logging each failure and yielding null. The post-execute step, which
 * AsyncTask runs on the UI thread after the background step returns, stores the ID and the
 * limit-ad-tracking flag, or stores a null ID.
 */
package com.gameanalytics.sdk;

import android.app.Activity;
import android.os.AsyncTask;

import com.gameanalytics.sdk.logging.SdkLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdIdFetchTask extends AsyncTask<Void, Void, AdvertisingIdClient.Info> {

    /**
     * Held for the task's lifetime; both steps read it, for the application context and for the
     * store call.
     */
    private Activity activity;

    public AdIdFetchTask(Activity activity) {
        super();

        this.activity = activity;
    }

    protected AdvertisingIdClient.Info doInBackground(Void... params) {

        AdvertisingIdClient.Info adInfo = null;

        // check class exists - guard against it missing from libraries
        try
        {
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
        } catch (ClassNotFoundException e) {
            SdkLogger.info("AdvertisingIdClient class is not found in libraries. Falling back to AndroidID.");
            return adInfo;
        }

        SdkLogger.info("Getting Google AID.");

        try {
            // This call blocks and must not run on the main thread, so it lives in doInBackground;
            // on any caught exception adInfo stays null.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.activity.getApplicationContext());

        }  catch (IOException e) {
            SdkLogger.info("Google AID is unavailable on this version of Google Play Services. Falling back to AndroidID.");
        }
        catch (GooglePlayServicesNotAvailableException e) {
            SdkLogger.info("Google AID is unavailable on this device. Falling back to AndroidID.");
        }
        catch (IllegalStateException ise) {
            SdkLogger.error("Error retrieving Google AID, have you placed the necessary metatag in AndroidManifest.xml? See error:");
            ise.printStackTrace();
            SdkLogger.info("Falling back to AndroidID.");
        }
        catch (GooglePlayServicesRepairableException e) {
            SdkLogger.info("Google Play Services is disabled or requires an update. Falling back to AndroidID.");
        }

        return adInfo;
    }

    protected void onPostExecute(AdvertisingIdClient.Info info) {

        if(info != null)
        {
            SdkLogger.info(info.isLimitAdTrackingEnabled() ? "Google AID is available. User has enabled opt out of interest-based ads - setting LimitAdTracking to true." : "Google AID is available.");
            AdvertisingIdStore.setAdvertisingId(info.getId(), activity);
            // Only set when an ID was found; the null branch below leaves any earlier flag value
            // unchanged.
            AdvertisingIdStore.setLimitAdTracking(info.isLimitAdTrackingEnabled());
        }
        else
        {
            SdkLogger.info("Google AID is not available. Falling back to AndroidID.");
            // A null ID is stored explicitly so the store reflects that no advertising ID was
            // obtained.
            AdvertisingIdStore.setAdvertisingId(null, activity);
        }
    }
}
