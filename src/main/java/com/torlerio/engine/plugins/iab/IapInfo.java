/*
 * Holds one product's id, price text and currency code for passIapInfo, built from SkuDetails in
 * IabWrapper or from product JSON by createFromJson.
 */
package com.torlerio.engine.plugins.iab;

import org.json.JSONException;
import org.json.JSONObject;

public class IapInfo {
    public final String mSku;
    public final String mPrice;
    public final String mCurrencyCode;

    IapInfo(String sku, String price, String currencyCode) {
        mSku = sku;
        mPrice = price;
        mCurrencyCode = currencyCode;
    }

    public static IapInfo createFromJson(String data) throws JSONException {
        JSONObject jsonObj = new JSONObject(data);

        String type = jsonObj.getString("type");
        // Any type other than "inapp" throws a RuntimeException; a missing key throws
        // JSONException from getString.
        if (!"inapp".equals(type)) {
            throw new RuntimeException("Unsupported type: '" + type + "'");
        }

        String currencyCode = jsonObj.getString("price_currency_code");
        String price = jsonObj.getString("price");
        int index = 0;
        // Non-digits are trimmed from both ends, so "$1.99" becomes "1.99" and "1,99 €" becomes
        // "1,99". A price with no digits throws StringIndexOutOfBoundsException.
        while (!Character.isDigit(price.charAt(index))) {
            ++index;
        }
        price = price.substring(index, price.length());
        index = price.length();
        while (!Character.isDigit(price.charAt(index - 1))) {
            --index;
        }
        price = price.substring(0, index);
        return new IapInfo(jsonObj.getString("productId"), price, currencyCode);
    }
}
