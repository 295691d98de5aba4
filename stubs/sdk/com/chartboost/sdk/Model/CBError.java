// Stand-in of the Chartboost SDK for this project, not the real SDK.
package com.chartboost.sdk.Model;

public final class CBError {
    private CBError() {
    }

    /** Why a click could not be recorded; never raised here, since the stand-in's ads take no clicks. */
    public enum CBClickError {
    }

    /** Why an ad could not be loaded. */
    public enum CBImpressionError {
        SESSION_NOT_STARTED
    }
}
