// Stand-in of the Chartboost SDK for this project, not the real SDK.
package com.chartboost.sdk.Libraries;

public final class CBLogging {
    private CBLogging() {
    }

    /** How much the SDK logs; the stand-in logs nothing at any level. */
    public enum Level {
        NONE
    }
}
