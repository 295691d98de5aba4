/*
 * Stand-in of the AdColony SDK for this project (not the real SDK): a filled ad of one zone. It
 * can be shown once (opened, then closed; the listener hears both, posted to the main looper). An
 * ad not shown within LIFETIME_MILLIS of its fill expires: isExpired() turns true and the listener
 * hears onExpiring.
 */
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {
    static final long LIFETIME_MILLIS = 60 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean shown;
    private boolean expired;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
        handler.postDelayed(() -> {
            if (!shown) {
                expired = true;
                listener.onExpiring(this);
            }
        }, LIFETIME_MILLIS);
    }

    public String getZoneId() {
        return zoneId;
    }

    public boolean isExpired() {
        return expired;
    }

    /** Shows the ad; false if it was shown before or has expired. */
    public boolean show() {
        if (shown || expired)
            return false;
        shown = true;
        handler.post(() -> {
            listener.onOpened(this);
            listener.onClosed(this);
        });
        return true;
    }
}
