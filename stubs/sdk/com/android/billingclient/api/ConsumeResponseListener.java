/* Stand-in of the Play Billing library for this project (not the real SDK). */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
