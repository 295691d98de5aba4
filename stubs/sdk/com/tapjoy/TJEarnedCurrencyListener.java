/* Stand-in of the Tapjoy SDK for this project (not the real SDK): hears currency the user earned. */
package com.tapjoy;

public interface TJEarnedCurrencyListener {
    void onEarnedCurrency(String currencyName, int amount);
}
