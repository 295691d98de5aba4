/* Stand-in of the Tapjoy SDK for this project (not the real SDK): hears a placement's request and content. */
package com.tapjoy;

public interface TJPlacementListener {
    void onRequestSuccess(TJPlacement placement);
    void onRequestFailure(TJPlacement placement, TJError error);
    void onContentReady(TJPlacement placement);
    void onContentShow(TJPlacement placement);
    void onContentDismiss(TJPlacement placement);
    void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity);
    void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId);
}
