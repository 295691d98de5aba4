/* Stand-in of the Tapjoy SDK for this project (not the real SDK): the result of connect. */
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();
    void onConnectFailure();
}
