// Stand-in of the Amplitude SDK (its revenue) for this project, not the real SDK.
package com.amplitude.api;

import org.json.JSONException;
import org.json.JSONObject;

/** A revenue: product id, price and quantity (1 unless set). */
public class Revenue {
    private String productId;
    private double price;
    private int quantity = 1;

    public Revenue setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public Revenue setPrice(double price) {
        this.price = price;
        return this;
    }

    public Revenue setQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    JSONObject toJSONObject() {
        try {
            return new JSONObject().put("productId", productId).put("price", price).put("quantity", quantity);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
