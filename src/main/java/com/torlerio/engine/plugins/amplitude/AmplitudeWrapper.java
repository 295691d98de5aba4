/*
 * Forwards analytics events and purchases to the Amplitude SDK through one shared instance that
 * listens to the main activity's lifecycle. onCreate stores the activity, and setup needs it, so
 * setup must come after onCreate. onDestroy drops the shared instance, so the next getInstance
 * builds a new wrapper with no activity. Every logging method hands off to Amplitude.getInstance()
 * and turns string parameters into a JSON properties object.
 */
package com.torlerio.engine.plugins.amplitude;

import android.app.Activity;

import com.torlerio.engine.AWMainActivity;
import com.amplitude.api.Amplitude;
import com.amplitude.api.Revenue;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AmplitudeWrapper implements AWMainActivity.LifecycleListener {

    /**
     * Set back to null by onDestroy, so that later callers get a new wrapper.
     */
    private static AmplitudeWrapper mInstance = null;
    private Activity mActivity;

    public synchronized static AmplitudeWrapper getInstance()
    {
        if (null == mInstance)
        {
            mInstance = new AmplitudeWrapper();
        }

        return mInstance;
    }

    public AmplitudeWrapper() {
    }

    @Override
    public void preOnCreate(AWMainActivity activity) {

    }

    @Override
    public void onCreate(AWMainActivity activity) {
        // Kept for setup, which passes it to initialize and uses its Application for foreground
        // tracking.
        mActivity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public synchronized void onDestroy() {
        mInstance = null;
    }

    public void setup(String apiKey) {
        // Throws NullPointerException if onCreate has not yet stored an activity.
        Amplitude.getInstance().initialize(mActivity, apiKey).enableForegroundTracking(mActivity.getApplication());
    }

    public void logEvent(String eventName) {
        Amplitude.getInstance().logEvent(eventName);
    }

    public void logEvent(String eventName, String paramName, String paramValue) {
        // If put throws JSONException, the trace is printed and no event is sent.
        try {
            JSONObject properties = new JSONObject();
            properties.put(paramName, paramValue);

            Amplitude.getInstance().logEvent(eventName, properties);
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    public void logEvent(String eventName, Map<String, String> params) {
        try {
            JSONObject properties = new JSONObject();

            // Each map entry becomes one string property, so {"level":"3"} is sent as
            // {"level":"3"}.
            for (String key : params.keySet()) {
                properties.put(key, params.get(key));
            }

            Amplitude.getInstance().logEvent(eventName, properties);
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * Amplitude takes the revenue as price times quantity, so price 0.99 with quantity 3 counts as
     * 2.97.
     */
    public void logRevenue(String productID, double price, int quantity) {
        Revenue revenue = new Revenue();
        revenue.setProductId(productID);
        revenue.setPrice(price);
        revenue.setQuantity(quantity);
        Amplitude.getInstance().logRevenueV2(revenue);
    }
}
