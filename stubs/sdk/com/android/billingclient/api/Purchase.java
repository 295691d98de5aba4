/* Stand-in of the Play Billing library for this project (not the real SDK). */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** A purchase, read from its JSON ("productId", "purchaseToken"). */
public class Purchase {
    private final String sku;
    private final String purchaseToken;

    public Purchase(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        sku = object.getString("productId");
        purchaseToken = object.optString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** The answer of a synchronous purchases query. */
    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchases;

        public PurchasesResult(int responseCode, List<Purchase> purchases) {
            this.responseCode = responseCode;
            this.purchases = purchases;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
