/*
 * Exercises the in-app billing wrapper in Robolectric: SKU setup and price lookup, the purchase
 * flow, consumption, previous purchases, and server verification against a local VerifyServer.
 * Results reach Engine as callback strings from asynchronous work, so await polls the event list
 * while running the main looper. own swaps the wrapper's billing client for PaidClient through
 * reflection, giving it the wrapper's own purchases listener so its purchases come back through
 * the wrapper's normal path. Verification is turned on by setupVerifyServer together with
 * Engine.set("doUseVerification", true).
 */
package com.torlerio.engine.plugins.iab;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.torlerio.engine.AWMainActivity;
import com.torlerio.enginestub.Engine;
import com.torlerio.enginestub.VerifyServer;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IabWrapperTest {
    private ActivityController<AWMainActivity> app;
    private IabWrapper iab;

    @Before
    public void startApp() {
        Engine.reset();
        app = Robolectric.buildActivity(AWMainActivity.class).setup();
        iab = IabWrapper.getInstance();
        // Drops events emitted while the activity starts and the wrapper connects.
        Engine.reset();
    }

    @After
    public void stopApp() {
        // Skipped when a test has already destroyed the activity itself.
        if (!app.get().isDestroyed())
            app.pause().stop().destroy();
    }

    @Test
    public void productInfoComesFromTheCatalogWhileConnected() {
        // "unknown" isn't in the catalog and is left out, so status 200 comes with two entries.
        iab.setupSkus(new String[] {"coins_small", "no_ads", "unknown"});
        iab.getIapsInfo();
        assertEquals("passIapInfo(200, [IapInfo{mSku=coins_small, mPrice=0.99, mCurrencyCode=USD}, "
                + "IapInfo{mSku=no_ads, mPrice=1.99, mCurrencyCode=EUR}])", await("passIapInfo"));

        // Once the activity is destroyed the request answers synchronously with 201 and an empty
        // list, so the events are read without await.
        app.pause().stop().destroy();
        Engine.reset();
        IabWrapper.getInstance().getIapsInfo();
        assertEquals(Arrays.asList("passIapInfo(201, [])"), Engine.events());
    }

    @Test
    public void requestBeforeSetupFinishesWaitsForTheConnection() {
        app.pause().stop().destroy();
        // Only create() runs, so the request may come before the connection is ready; it must
        // still be answered with 200.
        app = Robolectric.buildActivity(AWMainActivity.class).create();
        iab = IabWrapper.getInstance();
        Engine.reset();
        iab.setupSkus(new String[] {"coins_small"});
        iab.getIapsInfo();
        assertEquals("passIapInfo(200, [IapInfo{mSku=coins_small, mPrice=0.99, mCurrencyCode=USD}])", await("passIapInfo"));
    }

    @Test
    public void purchaseFlowAnswersUnpaid() {
        iab.makeIap("coins_small");
        // A known SKU ends with status 3, no SKU or token in the reply and an unverified flag.
        assertEquals("onIapDone(3, null, null, false)", await("onIapDone"));

        Engine.reset();
        iab.makeIap("unknown");
        // An unknown SKU ends with status 1.
        assertEquals("onIapDone(1, null, null, false)", await("onIapDone"));

        Engine.reset();
        iab.makeIap("");
        // An empty SKU is answered synchronously; the empty string shows as nothing between the
        // commas.
        assertEquals(Arrays.asList("onIapDone(1, , null, false)"), Engine.events());
    }

    @Test
    public void consumeLooksTheTokenUpInTheHistory() throws JSONException {
        // Nothing owns the SKU, so the reply is 101 with callback id 7.
        iab.consume("coins_small", "", 7);
        assertEquals("onConsumed(101, coins_small, 7)", await("onConsumed"));

        Engine.reset();
        own(purchase("coins_small", "tok-1"));
        // With no token given, the wrapper finds "tok-1" in the purchase history and the consume
        // succeeds with 100.
        iab.consume("coins_small", null, 8);
        assertEquals("onConsumed(100, coins_small, 8)", await("onConsumed"));
    }

    @Test
    public void previousPurchasesCarryTheVerificationResult() throws Exception {
        iab.getPurchases();
        // With nothing owned the list is empty, still with status 300.
        assertEquals("passPreviousPurchaseInfo(300, [])", await("passPreviousPurchaseInfo"));

        own(purchase("coins_small", "tok-1"), purchase("no_ads", "tok-2"));
        // A server that confirms only coins_small.
        try (VerifyServer server = new VerifyServer().product("coins_small")) {
            // Takes the server URL list, its public key and a config id.
            iab.setupVerifyServer(new String[] {server.url()}, server.publicKey(), "cfg-1");
            Engine.reset();
            Engine.set("doUseVerification", true);
            iab.getPurchases();
            // Each purchase carries its own verification result: 403 for coins_small, 404 for
            // no_ads.
            assertEquals("passPreviousPurchaseInfo(300, [PurchaseInfo{mSku=coins_small, mToken=tok-1, mResult=403}, "
                    + "PurchaseInfo{mSku=no_ads, mToken=tok-2, mResult=404}])", await("passPreviousPurchaseInfo"));

            Engine.reset();
            iab.getPurchases();
            // A second query over the same purchases gives 405 for both.
            assertEquals("passPreviousPurchaseInfo(300, [PurchaseInfo{mSku=coins_small, mToken=tok-1, mResult=405}, "
                    + "PurchaseInfo{mSku=no_ads, mToken=tok-2, mResult=405}])", await("passPreviousPurchaseInfo"));
        }
    }

    @Test
    public void paidPurchaseIsVerifiedByTheServerOnlyWhenItsAnswerIsRight() throws Exception {
        own(purchase("coins_large", "tok-9"));
        try (VerifyServer server = new VerifyServer()) {
            iab.setupVerifyServer(new String[] {server.url()}, server.publicKey(), "cfg-1");
            // PaidClient reports "tok-9" however the flow was started, and the server's answer
            // verifies it.
            assertEquals("onIapDone(0, coins_large, tok-9, true)", buy("coins_large"));

            // Each server setting below is undone before the next is tried: bad signature, a salt,
            // another product, quantity 2, then status 403; each leaves the purchase unverified.
            server.badSignature(true);
            assertEquals("onIapDone(0, coins_large, tok-9, false)", buy("coins_large"));
            server.badSignature(false).salt("0123456789");
            assertEquals("onIapDone(0, coins_large, tok-9, false)", buy("coins_large"));
            server.salt(null).product("no_ads");
            assertEquals("onIapDone(0, coins_large, tok-9, false)", buy("coins_large"));
            server.product(null).quantity(2);
            assertEquals("onIapDone(0, coins_large, tok-9, false)", buy("coins_large"));
            server.quantity(1).status(403);
            assertEquals("onIapDone(0, coins_large, tok-9, false)", buy("coins_large"));
            // Six requests for six purchases: none of these answers led to a retry.
            assertEquals(6, server.requests());
        }
    }

    @Test
    public void iapInfoIsReadFromProductJson() throws JSONException {
        IapInfo info = IapInfo.createFromJson("{\"productId\":\"no_ads\",\"type\":\"inapp\","
                + "\"price\":\"€1.99 \",\"price_currency_code\":\"EUR\"}");
        // "€1.99 " becomes "1.99": the currency sign and the trailing space are dropped.
        assertEquals(Arrays.asList("no_ads", "1.99", "EUR"), Arrays.asList(info.mSku, info.mPrice, info.mCurrencyCode));
        try {
            IapInfo.createFromJson("{\"productId\":\"vip\",\"type\":\"subs\",\"price\":\"1\",\"price_currency_code\":\"USD\"}");
            // AssertionError is an Error, not a RuntimeException, so the catch below doesn't
            // swallow it.
            throw new AssertionError("subs accepted");
        } catch (RuntimeException expected) {
            assertEquals("Unsupported type: 'subs'", expected.getMessage());
        }
    }

    /**
     * Each purchase starts from an empty event list with verification switched on.
     */
    private String buy(String sku) {
        Engine.reset();
        Engine.set("doUseVerification", true);
        iab.makeIap(sku);
        return await("onIapDone");
    }

    private static Purchase purchase(String sku, String token) throws JSONException {
        // Minimal purchase JSON holding only productId and purchaseToken; the values are pasted in
        // unescaped, so they must not contain quotes.
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}");
    }

    /** Hands IabWrapper a test-made client that owns these paid purchases (the stand-in never does). */
    private void own(Purchase... purchases) {
        // The wrapper's own listener, so PaidClient reports purchases back into the wrapper.
        PurchasesUpdatedListener listener = ReflectionHelpers.getField(iab, "mPurchasesUpdatedListener");
        ReflectionHelpers.setField(iab, "mBillingClient", new PaidClient(listener, Arrays.asList(purchases)));
    }

    /** The first event heard with this prefix, running the main looper while waiting (bounded). */
    private static String await(String prefix) {
        // 3000 rounds of 10 ms sleep bound the wait to about 30 s plus idle time.
        for (int i = 0; i < 3000; i++) {
            // Lets callbacks posted to the main looper run before the events are checked.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            for (String event : Engine.events())
                if (event.startsWith(prefix))
                    return event;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("not heard: " + prefix + " in " + Engine.events());
    }

    /** Test-only billing client: the purchase flow pays, and it owns and consumes its purchases. */
    private static class PaidClient extends BillingClient {
        private final PurchasesUpdatedListener listener;
        private final List<Purchase> owned;

        PaidClient(PurchasesUpdatedListener listener, List<Purchase> owned) {
            super(listener);
            this.listener = listener;
            this.owned = owned;
        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public int launchBillingFlow(Activity activity, BillingFlowParams params) {
            // Answers synchronously with code 0 and every owned purchase, whatever SKU the params
            // ask for.
            listener.onPurchasesUpdated(0, owned);
            return 0;
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            // Current purchases and history below return the same owned list.
            return new Purchase.PurchasesResult(0, owned);
        }

        @Override
        public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
            historyListener.onPurchaseHistoryResponse(0, owned);
        }

        @Override
        public void consumeAsync(String token, ConsumeResponseListener consumeListener) {
            // 0 when a token matches an owned purchase, otherwise 8; a null token matches nothing.
            boolean isOwned = owned.stream().anyMatch(p -> p.getPurchaseToken().equals(token));
            consumeListener.onConsumeResponse(isOwned ? 0 : 8, token);
        }
    }
}
