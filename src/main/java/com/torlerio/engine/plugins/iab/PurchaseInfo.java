/*
 * Carries one purchase's sku and token, with null stored as an empty string, plus a Result code
 * that IabWrapper sets before sending the array to native code.
 */
package com.torlerio.engine.plugins.iab;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

class PurchaseInfo {
    private final String mSku;
    private final String mToken;
    int mResult;

    PurchaseInfo(String sku, String token) {
        mSku = sku == null ? "" : sku;
        mToken = token == null ? "" : token;
        mResult = 0;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Result {
        /**
         * Source-only, so these exist at runtime only as plain ints.
         */
        int NONE = 405;
        int OK = 403;
        int ERROR = 404;
    }
}
