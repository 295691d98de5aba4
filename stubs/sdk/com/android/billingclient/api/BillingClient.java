/*
 * Stand-in of the Play Billing library for this project (not the real SDK). It answers unpaid:
 * setup OK; product details from catalog.txt beside this class; a purchase flow is canceled by the
 * user (an unknown sku is unavailable); no purchases, no history; nothing is owned, so nothing
 * can be consumed. Answers are posted to the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int ITEM_NOT_OWNED = 8;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    protected BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(OK);
        });
    }

    public void endConnection() {
        ready = false;
    }

    /** Returns whether the flow could start; its outcome goes to the PurchasesUpdatedListener. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final int code = "inapp".equals(params.getType()) && catalog().containsKey(params.getSku())
                ? USER_CANCELED : ITEM_UNAVAILABLE;
        if (listener != null)
            mainHandler.post(() -> listener.onPurchasesUpdated(code, null));
        return code == USER_CANCELED ? OK : code;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        Map<String, SkuDetails> catalog = catalog();
        final List<SkuDetails> details = new ArrayList<>();
        if ("inapp".equals(params.getType())) {
            for (String sku : params.getSkusList())
                if (catalog.containsKey(sku))
                    details.add(catalog.get(sku));
        }
        mainHandler.post(() -> detailsListener.onSkuDetailsResponse(OK, details));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(OK, new ArrayList<Purchase>());
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener historyListener) {
        mainHandler.post(() -> historyListener.onPurchaseHistoryResponse(OK, new ArrayList<Purchase>()));
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
        mainHandler.post(() -> consumeListener.onConsumeResponse(ITEM_NOT_OWNED, purchaseToken));
    }

    /** Reads catalog.txt: "sku priceMicros currency" a line, '#' starts a comment. */
    private static Map<String, SkuDetails> catalog() {
        Map<String, SkuDetails> catalog = new LinkedHashMap<>();
        try (InputStream in = BillingClient.class.getResourceAsStream("catalog.txt")) {
            if (in == null)
                return catalog;
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                String[] f = line.trim().split("\\s+");
                if (f.length == 3 && !f[0].startsWith("#"))
                    catalog.put(f[0], new SkuDetails(f[0], Long.parseLong(f[1]), f[2]));
            }
        } catch (IOException e) {
            // An unreadable catalog offers no products.
        }
        return catalog;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
