/*
 * Connects Google Play Billing for one-time "inapp" products to native code, covering purchases,
 * consumption, price lookups and restoring earlier purchases. Each public request first checks
 * that onCreate has run and then goes through executeBillingRequest. That method runs the request
 * on the UI thread when the service is connected, or starts a connection and runs it once setup
 * succeeds, calling onConnectionError if setup fails. Results arrive in the three listener fields
 * and leave through static native methods with numeric codes: onIapDone for purchases, passIapInfo
 * with 200/201, passPreviousPurchaseInfo with 300/301 and onConsumed with 100/101. setupSkus must
 * come before getIapsInfo, and setupVerifyServer before any purchase can be verified.
 */
package com.torlerio.engine.plugins.iab;

import android.app.Activity;
import android.util.Log;

import com.torlerio.engine.AWMainActivity;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class IabWrapper implements AWMainActivity.LifecycleListener {
    private static final String TAG = "IabWrapper";
    private static IabWrapper mInstance;
    private Activity mActivity;

    private BillingClient mBillingClient;
    /**
     * Set to true only by a successful setup and to false on disconnect; while it is false, every
     * request reconnects first.
     */
    private boolean mIsBillingServiceConnected;
    private RemSec mRemSec;
    /**
     * Empty until setupSkus runs, so an earlier getIapsInfo queries no products.
     */
    private ArrayList<String> mSkus = new ArrayList<>();

    public static synchronized IabWrapper getInstance() {
        if (null == mInstance) {
            mInstance = new IabWrapper();
        }
        return mInstance;
    }

    @Override
    public void preOnCreate(AWMainActivity activity) {
    }

    @Override
    public void onCreate(AWMainActivity activity) {
        assert (activity != null);
        mActivity = activity;

        // Purchase outcomes go to this listener and not back to makeIap, so they are matched by
        // sku and token, not by call.
        mBillingClient = BillingClient.newBuilder(mActivity)
                .setListener(mPurchasesUpdatedListener)
                .build();
        // The connection is made up front with no runnable, so a failed setup here is only logged;
        // the next request tries again.
        startBillingServiceConnection(null);
    }

    // AWMainActivity.LifecycleListener
    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public synchronized void onDestroy() {
        // Ended whether it is connected or still connecting, so the service binding is released.
        if (mBillingClient != null) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
        mInstance = null;
    }

    public void setupSkus(String[] skus) {
        // Copied into a new list, so later changes to the caller's array do not reach mSkus.
        mSkus = new ArrayList<>(Arrays.asList(skus));
    }

    public void setupVerifyServer(String[] serverUrl, String publicKey, String configId) {
        // Each call replaces any earlier verifier with a new one.
        mRemSec = new RemSec();
        mRemSec.setup(serverUrl, publicKey, configId);
    }

    public void makeIap(final String sku) {
        // Code 1 is the failure code for purchases; no token is available here.
        if (mActivity == null || mBillingClient == null || sku == null || sku.isEmpty()) {
            onIapDone(1, sku, null, false);
            return;
        }

        executeBillingRequest(new ConnectionErrorRunnable() {
            @Override
            public void onConnectionError() {
                onIapDone(1, sku, null, false);
            }

            @Override
            public void run() {
                BillingFlowParams params = BillingFlowParams.newBuilder()
                        .setSku(sku)
                        .setType("inapp")
                        .build();
                // The outcome comes later through mPurchasesUpdatedListener, not from this call.
                mBillingClient.launchBillingFlow(mActivity, params);
            }
        });
    }

    public void consume(final String sku, String token, final long ptrCallback) {
        if (mActivity == null || mBillingClient == null || sku == null || sku.isEmpty()) {
            onConsumed(101, sku, ptrCallback);
            return;
        }

        // With no token, it is looked up from the purchase history for this sku and consume runs
        // again. A found token is never empty, so this recursion happens at most once.
        if (token == null || token.isEmpty()) {
            getPurchaseToken(sku, new TokenListener() {
                @Override
                public void onSuccess(String token) {
                    consume(sku, token, ptrCallback);
                }

                @Override
                public void onError() {
                    onConsumed(101, sku, ptrCallback);
                }
            });
            return;
        }

        executeBillingRequest(new ConnectionErrorRunnable() {
            @Override
            public void onConnectionError() {
                onConsumed(101, sku, ptrCallback);
            }

            @Override
            public void run() {
                mBillingClient.consumeAsync(token, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(int responseCode, String purchaseToken) {
                        // Billing code 0 becomes 100 for success; any other code becomes 101.
                        onConsumed(responseCode == 0 ? 100 : 101, sku, ptrCallback);
                    }
                });
            }
        });
    }

    public void getIapsInfo() {
        if (mActivity == null || mBillingClient == null) {
            passIapInfo(201, new IapInfo[0]);
            return;
        }

        executeBillingRequest(new ConnectionErrorRunnable() {
            @Override
            public void onConnectionError() {
                passIapInfo(201, new IapInfo[0]);
            }

            @Override
            public void run() {
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setType("inapp")
                        .setSkusList(mSkus)
                        .build();
                // mSkus is read when the request runs, so the list that counts is the one set at
                // that moment.
                mBillingClient.querySkuDetailsAsync(params, mSkuDetailsListener);
            }
        });
    }

    public void getPurchases() {
        if (mActivity == null || mBillingClient == null) {
            Log.e(TAG, "mActivity == null || mBillingClient == null");
            passPreviousPurchaseInfo(301, new PurchaseInfo[0]);
            return;
        }

        executeBillingRequest(new ConnectionErrorRunnable() {
            @Override
            public void onConnectionError() {
                passPreviousPurchaseInfo(301, new PurchaseInfo[0]);
            }

            @Override
            public void run() {
                // queryPurchases returns at once from the library's cache. Its result goes to the
                // same listener a history response would use, and that listener does the
                // verification on its own thread.
                Purchase.PurchasesResult result = mBillingClient.queryPurchases("inapp");
                mPurchaseHistoryListener.onPurchaseHistoryResponse(result.getResponseCode(), result.getPurchasesList());
            }
        });
    }

    private native boolean doUseVerification();

    /**
     * Synchronized on the class, because these callbacks are made from the UI thread, billing
     * callbacks and the restore worker thread.
     */
    private static synchronized native void onIapDone(int requestCode, String sku, String token, boolean verificationResult);

    private static synchronized native void passIapInfo(int responseCode, IapInfo[] iapsInfo);

    private static synchronized native void passPreviousPurchaseInfo(int responseCode, PurchaseInfo[] purchases);

    private static synchronized native void onConsumed(int responseCode, String sku, long ptrCallback);

    /**
     * On success the runnable is posted to the UI thread, but on failure onConnectionError is
     * called directly on the callback's thread. runnable is null for the connection made in
     * onCreate.
     */
    private void startBillingServiceConnection(final ConnectionErrorRunnable runnable) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                Log.d(TAG, "Setup finished. Response code: " + billingResponseCode);
                if (billingResponseCode == 0) {
                    mIsBillingServiceConnected = true;
                    if (runnable != null) {
                        mActivity.runOnUiThread(runnable);
                    }
                } else {
                    if (runnable != null) {
                        runnable.onConnectionError();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only clears the flag; reconnecting waits for the next request.
                mIsBillingServiceConnected = false;
            }
        });
    }

    /**
     * Requests made while disconnected each call startConnection with their own listener, and each
     * runs once its own setup finishes.
     */
    private void executeBillingRequest(ConnectionErrorRunnable runnable) {
        if (mIsBillingServiceConnected) {
            mActivity.runOnUiThread(runnable);
        } else {
            startBillingServiceConnection(runnable);
        }
    }

    private void getPurchaseToken(String sku, TokenListener listener) {
        if (listener == null) {
            return;
        }
        if (sku == null || sku.isEmpty()) {
            listener.onError();
            return;
        }

        executeBillingRequest(new ConnectionErrorRunnable() {
            @Override
            public void onConnectionError() {
                listener.onError();
            }

            @Override
            public void run() {
                // The history is searched in list order, and the first purchase whose sku matches
                // decides the result. If that purchase has no token, the result is an error even
                // if a later entry has one.
                mBillingClient.queryPurchaseHistoryAsync("inapp", new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList) {
                        if (responseCode != 0 || purchasesList == null || purchasesList.isEmpty()) {
                            listener.onError();
                            return;
                        }
                        for (Purchase p : purchasesList) {
                            if (p.getSku().equals(sku)) {
                                String token = p.getPurchaseToken();
                                if (token == null || token.isEmpty()) {
                                    listener.onError();
                                    return;
                                }
                                listener.onSuccess(token);
                                return;
                            }
                        }
                        listener.onError();
                    }
                });
            }
        });
    }

    private void verifyIap(final String sku, final String token, final int requestCode) {
        // Without verification, the result flag is false just as for a failed check, but the token
        // is still passed on.
        if (!doUseVerification() || mRemSec == null) {
            onIapDone(requestCode, sku, token, false);
            return;
        }
        mRemSec.verifyAsync(sku, token, new RemSec.VerifyListener() {
            @Override
            public void onVerifyOk(String payload) {
                onIapDone(requestCode, sku, token, true);
            }

            @Override
            public void onVerifyError(int errorCode) {
                onIapDone(requestCode, sku, token, false);
            }
        });
    }

    private final PurchasesUpdatedListener mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
            // In the Billing library's codes, 0 is OK, 1 is user cancelled and 7 is item already
            // owned. Here a cancel becomes 3, already owned becomes 2 and everything else becomes
            // 1.
            if (purchases == null || purchases.size() <= 0) {
                switch (responseCode) {
                    case 1:
                        onIapDone(3, null, null, false);
                        break;
                    default:
                        onIapDone(1, null, null, false);
                        break;
                }
            } else {
                switch (responseCode) {
                    case 0:
                        for (Purchase purchase : purchases) {
                            // Each purchase is verified and reported on its own, so onIapDone runs
                            // once per purchase, and with async verification the order may differ
                            // from the list.
                            verifyIap(purchase.getSku(), purchase.getPurchaseToken(), 0);
                        }
                        break;
                    case 1:
                        for (Purchase purchase : purchases) {
                            onIapDone(3, purchase.getSku(), purchase.getPurchaseToken(), false);
                        }
                        break;
                    case 7:
                        for (Purchase p : purchases) {
                            onIapDone(2, p.getSku(), p.getPurchaseToken(), false);
                        }
                        break;
                    default:
                        for (Purchase p : purchases) {
                            onIapDone(1, p.getSku(), p.getPurchaseToken(), false);
                        }
                }
            }
        }
    };

    private final SkuDetailsResponseListener mSkuDetailsListener = new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
            // On a non-zero code the detail list is not read, and native code gets 201 with no
            // products.
            if (responseCode != 0) {
                passIapInfo(201, new IapInfo[0]);
                return;
            }
            IapInfo[] iapsInfo = new IapInfo[skuDetailsList.size()];
            for (int i = 0; i < skuDetailsList.size(); ++i) {
                SkuDetails skuDetails = skuDetailsList.get(i);
                // The price is rebuilt from micros with the device locale. For example, 1990000
                // micros gives 1.99, written "1.99", or "1,99" in a locale that uses a comma as
                // the decimal separator.
                String price = String.format(Locale.getDefault(),"%.2f", skuDetails.getPriceAmountMicros() / 1_000_000.0d);
                iapsInfo[i] = new IapInfo(skuDetails.getSku(), price, skuDetails.getPriceCurrencyCode());
            }
            passIapInfo(200, iapsInfo);
        }
    };

    private final PurchaseHistoryResponseListener mPurchaseHistoryListener = new PurchaseHistoryResponseListener() {
        @Override
        public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList) {
            if (responseCode != 0) {
                passPreviousPurchaseInfo(301, new PurchaseInfo[0]);
                return;
            }
            // A successful query with no purchases is still a success: code 300 with an empty
            // array.
            if (purchasesList.size() == 0) {
                passPreviousPurchaseInfo(300, new PurchaseInfo[0]);
                return;
            }

            // Runs on a new thread because mRemSec.verify blocks until the server answers.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PurchaseInfo[] purchaseInfos = new PurchaseInfo[purchasesList.size()];
                    for (int i = 0; i < purchasesList.size(); ++i) {
                        Purchase purchase = purchasesList.get(i);
                        purchaseInfos[i] = new PurchaseInfo(purchase.getSku(), purchase.getPurchaseToken());
                        if (!doUseVerification() || mRemSec == null) {
                            purchaseInfos[i].mResult = PurchaseInfo.Result.NONE;
                            continue;
                        }

                        // Blocking call in non-UI thread!!
                        RemSec.VerifyStatus status = mRemSec.verify(purchase.getSku(), purchase.getPurchaseToken());

                        // Error 101 ends the whole restore with 301 and an empty array, and any
                        // results already collected are dropped.
                        if (status.mError == 101) {
                            passPreviousPurchaseInfo(301, new PurchaseInfo[0]);
                            return;
                        }

                        // Any non-zero verification error other than 101 marks just this purchase
                        // as ERROR.
                        purchaseInfos[i].mResult = status.mError == 0 ? PurchaseInfo.Result.OK : PurchaseInfo.Result.ERROR;
                    }

                    passPreviousPurchaseInfo(300, purchaseInfos);
                }
            }).start();
        }
    };

    /**
     * For a non-null listener, getPurchaseToken calls exactly one of these methods once.
     */
    private interface TokenListener {
        void onSuccess(String token);

        void onError();
    }

    /**
     * run is called when billing is ready, and onConnectionError when setup fails, so each request
     * reports exactly one outcome.
     */
    private interface ConnectionErrorRunnable extends Runnable {
        void onConnectionError();
    }
}
