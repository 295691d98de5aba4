/* Stand-in of the Tapjoy SDK for this project (not the real SDK): a reward or purchase request from shown content. */
package com.tapjoy;

public interface TJActionRequest {
    String getRequestId();
}
