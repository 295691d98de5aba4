/* Stand-in of the Tapjoy SDK for this project (not the real SDK): hears the currency balance. */
package com.tapjoy;

public interface TJGetCurrencyBalanceListener {
    void onGetCurrencyBalanceResponse(String currencyName, int balance);
    void onGetCurrencyBalanceResponseFailure(String error);
}
