// Stand-in of the Google Mobile Ads SDK (AdMob) for this project, not the real SDK.
package com.google.android.gms.ads;

/** One ad request. The error codes are what a failed load reports to its listener. */
public final class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Test devices only matter to a served ad; the stand-in fills every device alike. */
    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
