// Stand-in of Google Play services for this project, not the real SDK.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(int connectionStatusCode, String message) {
        super(message + " (" + connectionStatusCode + ")");
    }
}
