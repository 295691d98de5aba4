/*
 * Wraps a single Infinario analytics client for Exponea. initialize creates the client on the UI
 * thread while the calling thread waits on a shared lock, then identifies the customer, and every
 * later method forwards to that client. Customer properties accumulate in a local map and are sent
 * only through updateProperties, either directly or when setProperty or unsetProperty is called
 * with update set. Segment lookups are asynchronous and hand their result back to native code
 * along with the caller's callback handle. getInstance and onDestroy manage one shared instance.
 */
package com.torlerio.pluginmanager.analytics.exponea;

import com.torlerio.engine.AWMainActivity;
import com.torlerio.engine.utils.helpers.PlatformFunctions;
import com.torlerio.pluginmanager.PluginManagerKeys;
import com.infinario.android.infinariosdk.Infinario;
import com.infinario.android.infinariosdk.InfinarioSegment;

import java.util.HashMap;
import java.util.Map;

public class ExponeaWrapper implements AWMainActivity.LifecycleListener {
    
    private final static String TAG = "ExponeaWrapper";
    
    private AWMainActivity mainActivity;
    private Infinario infinario;
    /**
     * Kept across calls; each update sends the whole map, not just the key that changed.
     */
    private Map<String, Object> properties;

    /**
     * Lock and condition shared by initialize and its UI-thread Runnable. The Runnable assigns
     * infinario and notifies while holding the lock, and initialize waits on it until infinario is
     * set.
     */
    private final Object semaphore = new Object();
    
    private static ExponeaWrapper mInstance = null;
    
    private ExponeaWrapper() {
        properties = new HashMap<String, Object>();
    }
    
    public static synchronized ExponeaWrapper getInstance() {
        if (ExponeaWrapper.mInstance == null) {
            ExponeaWrapper.mInstance = new ExponeaWrapper();
        }
        return ExponeaWrapper.mInstance;
    }
    
    @Override
    public void preOnCreate(AWMainActivity activity) {
    }
    
    @Override
    public void onCreate(AWMainActivity activity) {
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

    /**
     * Drops the shared reference, so the next getInstance builds a fresh wrapper with an empty
     * property map and no client; initialize must run again before that wrapper is used.
     */
    @Override
    public synchronized void onDestroy() {
        ExponeaWrapper.mInstance = null;
    }
    
    /**
     * Must run before any other method here, since they all dereference infinario without a null
     * check. apiInstance is read on the calling thread before the Runnable is posted.
     */
    public void initialize( AWMainActivity activity, String customerId, boolean automaticPayments, boolean automaticSessions ) {
        mainActivity = activity;
        String apiInstance = PluginManagerKeys.getExponeaApiInstance();
                
        // Infinario has to be created on the UI thread; block until it exists
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                synchronized( semaphore ) {
                    if( apiInstance != null && apiInstance.isEmpty() == false ) {
                        infinario = Infinario.getInstance(mainActivity, PluginManagerKeys.getExponeaProjectToken(), apiInstance);
                    } else {
                        infinario = Infinario.getInstance(mainActivity, PluginManagerKeys.getExponeaProjectToken());
                    }
                    
                    try {
                        semaphore.notifyAll();
                    } catch( Exception exception ) {                
                    }
                }
            }
        });
        
        synchronized( semaphore ) {
            // The loop guards against waking before infinario is set. An exception from wait ends
            // the loop even if infinario is still null.
            while( infinario == null ) {
                try {
                    semaphore.wait();
                } catch( Exception exception ) {
                    break;
                }
            }
        }
        
        // Runs only after the wait, because identify needs the client that the UI thread created.
        identifyCustomer(customerId);
    }
    
    public void identifyCustomer(String customerId) {
        Map<String, String> customer = new HashMap<String, String>();
        
        // Example: customerId "42" with an empty advertising id gives {registered=42}; if both are
        // null or empty the map stays empty and identify is skipped.
        if( customerId != null && customerId.isEmpty()==false ) {
            customer.put("registered", customerId);
        }

        String advertisingId = PlatformFunctions.getInstance().getAdvertisingId();
        if( advertisingId != null && advertisingId.isEmpty() == false ) {
            customer.put("cookie", advertisingId);
        }
        
        if( customer.size() > 0 ) {
            infinario.identify(customer);
        }
    }
    
    /**
     * A repeated key replaces its earlier value. With update false, the change stays local until
     * updateProperties is called.
     */
    public void setProperty(String key, Object value, boolean update) {
        properties.put(key, value);

        if( update == true ) {
            updateProperties();
        }
    }
    
    /**
     * Only the local map changes here; the client sees the removal on the next updateProperties,
     * which sends the map without the key.
     */
    public void unsetProperty(String key, boolean update) {
        if( properties.containsKey(key) ) {
            properties.remove(key);
        }
        
        if( update == true ) {
            updateProperties();
        }
    }
    
    public void updateProperties() {
        infinario.update(properties);
    }
    
    public void track(String type) {
        infinario.track(type);
    }
    
    public void track(String type, Map<String, Object> properties) {
        infinario.track(type, properties);
    }
    
    public void track(String type, Map<String, Object> properties, Long timestamp) {
        infinario.track(type, properties, timestamp);
    }
    
    public void trackVirtualPayment(String currency, int amount, String itemName, String itemType) {
        infinario.trackVirtualPayment(currency, amount, itemName, itemType);
    }
    
    public void trackSessionStart() {
        infinario.trackSessionStart();
    }

    public void trackSessionEnd() {
        infinario.trackSessionEnd();
    }

    public void setSessionProperties(Map<String, Object> properties) {
        infinario.setSessionProperties(properties);
    }

    public void setSessionTimeout(long timeout) {
        infinario.setSessionTimeOut(timeout);
    }

    public void enableAutomaticFlushing() {
        infinario.enableAutomaticFlushing();
    }

    public void disableAutomaticFlushing() {
        infinario.disableAutomaticFlushing();
    }
    
    public void flush() {
        infinario.flush();
    }
    
    /**
     * callback is an opaque native handle, passed back unchanged so the native side can match the
     * result to its request. The project token is read again from PluginManagerKeys on each call.
     */
    public void getCurrentSegment(String segmentationId, final long callback) {
        infinario.getCurrentSegment(segmentationId, PluginManagerKeys.getExponeaProjectToken(), new Infinario.a_2() {
            @Override
            public void onSegmentReceive(boolean status, InfinarioSegment segment, String message) {
                // A failed request has no segment; its name is then reported as null.
                getCurrentSegmentCallback(callback, status, segment != null ? segment.getName() : null);
            }
        });
    }
    
    public String getDefaultCookie() {
        return infinario.getCookie();
    }

    private native static void getCurrentSegmentCallback(long callback, boolean status, String name);

}
