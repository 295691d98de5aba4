// Stand-in of the Infinario SDK for this project, not the real SDK.
package com.infinario.android.infinariosdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * One instance per project token. Keeps each command ("type {properties}") in an in-memory queue
 * and logs it until flush sends them (here: logs and forgets them). Without a project token every
 * command is dropped with a log line. Nothing goes over the network: there is no segmentation
 * server, so the customer is in no segment; a request that fails answers with no segment object.
 * Listener calls are posted to the main looper.
 */
public class Infinario {
    private static final String TAG = "Infinario";
    private static Infinario instance;

    /** Hears the answer of getCurrentSegment. */
    public interface a_2 {
        void onSegmentReceive(boolean status, InfinarioSegment segment, String message);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String token;
    private final String target;
    private final List<String> queue = new ArrayList<String>();
    private final String cookie = UUID.randomUUID().toString();
    private Map<String, Object> sessionProperties = new HashMap<String, Object>();
    private boolean automaticFlushing;

    private Infinario(String token, String target) {
        this.token = token == null ? "" : token;
        this.target = target;
    }

    public static Infinario getInstance(Context context, String token) {
        return getInstance(context, token, "default endpoint");
    }

    public static synchronized Infinario getInstance(Context context, String token, String target) {
        if (instance == null || !instance.token.equals(token == null ? "" : token)) {
            instance = new Infinario(token, target);
            Log.i(TAG, "instance for project " + instance.token + " at " + target);
        }
        return instance;
    }

    /** Identifies the customer by the given ids (registered, cookie). */
    public void identify(Map<String, String> ids) {
        add("identify", ids);
    }

    /** Customer properties. */
    public void update(Map<String, Object> properties) {
        add("update", properties);
    }

    public void track(String type) {
        track(type, new HashMap<String, Object>(), null);
    }

    public void track(String type, Map<String, Object> properties) {
        track(type, properties, null);
    }

    public void track(String type, Map<String, Object> properties, Long timestamp) {
        add(timestamp == null ? type : type + "@" + timestamp, properties);
    }

    public void trackVirtualPayment(String currency, int amount, String itemName, String itemType) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("currency", currency);
        properties.put("amount", amount);
        properties.put("item_name", itemName);
        properties.put("item_type", itemType);
        add("virtual_payment", properties);
    }

    public void trackSessionStart() {
        add("session_start", sessionProperties);
    }

    public void trackSessionEnd() {
        add("session_end", sessionProperties);
    }

    /** Properties every later session event carries. */
    public synchronized void setSessionProperties(Map<String, Object> properties) {
        sessionProperties = new HashMap<String, Object>(properties);
    }

    public void setSessionTimeOut(long timeout) {
        Log.i(TAG, "session timeout " + timeout);
    }

    /** When on, each command is flushed right after it is kept. */
    public synchronized void enableAutomaticFlushing() {
        automaticFlushing = true;
    }

    public synchronized void disableAutomaticFlushing() {
        automaticFlushing = false;
    }

    public synchronized void flush() {
        Log.i(TAG, "sent " + queue.size() + " commands to " + target);
        queue.clear();
    }

    public void getCurrentSegment(String segmentationId, String projectToken, final a_2 listener) {
        final boolean status = segmentationId != null && !segmentationId.isEmpty()
                && projectToken != null && !projectToken.isEmpty();
        final String message = status ? "in no segment of " + segmentationId : "segmentation id and project token are needed";
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSegmentReceive(status, status ? new InfinarioSegment("") : null, message);
            }
        });
    }

    /** The cookie this SDK instance made for its customer. */
    public String getCookie() {
        return cookie;
    }

    /** The commands kept and not yet flushed. */
    public synchronized List<String> queue() {
        return new ArrayList<String>(queue);
    }

    private synchronized void add(String type, Map<String, ?> properties) {
        String command = type + " " + new TreeMap<String, Object>(properties);
        if (token.isEmpty()) {
            Log.w(TAG, "no project token, dropped: " + command);
            return;
        }
        queue.add(command);
        Log.i(TAG, "command: " + command);
        if (automaticFlushing) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    flush();
                }
            });
        }
    }
}
