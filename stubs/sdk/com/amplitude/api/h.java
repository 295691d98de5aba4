// Stand-in of the Amplitude SDK (its revenue, served obfuscated as h) for this project, not the
// real SDK.
package com.amplitude.api;

import org.json.JSONException;
import org.json.JSONObject;

/** A revenue: product id, price and quantity (1 unless set). */
public class h {
    private String productId;
    private double price;
    private int quantity = 1;

    public h a(String productId) {
        this.productId = productId;
        return this;
    }

    public h a(double price) {
        this.price = price;
        return this;
    }

    public h a(int quantity) {
        this.quantity = quantity;
        return this;
    }

    JSONObject b() {
        try {
            return new JSONObject().put("productId", productId).put("price", price).put("quantity", quantity);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
