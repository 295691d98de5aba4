/* Stand-in of the Tapjoy SDK for this project (not the real SDK): why a request failed. */
package com.tapjoy;

public class TJError {
    public final int code;
    public final String message;

    public TJError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
