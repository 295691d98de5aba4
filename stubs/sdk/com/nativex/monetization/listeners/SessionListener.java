/* Stand-in of the NativeX SDK for this project (not the real SDK): hears whether a session was created. */
package com.nativex.monetization.listeners;

public interface SessionListener {
    void createSessionCompleted(boolean isSuccess, boolean isOfferWallEnabled, String sessionId);
}
