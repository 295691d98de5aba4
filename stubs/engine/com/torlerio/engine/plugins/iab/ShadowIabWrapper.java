/* Engine stand-in: the native methods of IabWrapper. */
package com.torlerio.engine.plugins.iab;

import com.torlerio.enginestub.Engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(IabWrapper.class)
public class ShadowIabWrapper {

    /**
     * Answers false unless a test calls Engine.set("doUseVerification", true); a non-Boolean value
     * makes the cast throw.
     */
    @Implementation
    protected boolean doUseVerification() {
        return (Boolean) Engine.get("doUseVerification", false);
    }

    @Implementation
    protected static void onIapDone(int requestCode, String sku, String token, boolean verificationResult) {
        Engine.log("onIapDone", requestCode, sku, token, verificationResult);
    }

    @Implementation
    protected static void passIapInfo(int responseCode, IapInfo[] iapsInfo) {
        Engine.log("passIapInfo", responseCode, iapsInfo);
    }

    @Implementation
    protected static void passPreviousPurchaseInfo(int responseCode, PurchaseInfo[] purchases) {
        Engine.log("passPreviousPurchaseInfo", responseCode, purchases);
    }

    @Implementation
    protected static void onConsumed(int responseCode, String sku, long ptrCallback) {
        Engine.log("onConsumed", responseCode, sku, ptrCallback);
    }
}
