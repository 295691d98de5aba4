/* Stand-in of the Supersonic SDK for this project (not the real SDK): the SDK's settings. */
package com.supersonic.adapters.supersonicads;

public class SupersonicConfig {
    private static final SupersonicConfig config = new SupersonicConfig();

    private volatile boolean clientSideCallbacks;
    private volatile int debugMode;

    public static SupersonicConfig getConfigObj() {
        return config;
    }

    /** True: offerwall credits are reported to the app, not only to the game's server. */
    public void setClientSideCallbacks(boolean clientSideCallbacks) {
        this.clientSideCallbacks = clientSideCallbacks;
    }

    public void setDebugMode(int debugMode) {
        this.debugMode = debugMode;
    }
}
