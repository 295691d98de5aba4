// Stand-in of the GameAnalytics SDK for this project, not the real SDK.
package com.gameanalytics.sdk;

public enum GAErrorSeverity {
    Undefined, Debug, Info, Warning, Error, Critical;

    /** The severity with this number (Debug 1 ... Critical 5), else Undefined. */
    public static GAErrorSeverity a(int value) {
        return value > 0 && value < values().length ? values()[value] : Undefined;
    }
}
