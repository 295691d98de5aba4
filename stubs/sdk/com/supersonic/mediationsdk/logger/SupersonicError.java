/* Stand-in of the Supersonic SDK for this project (not the real SDK): an error report. */
package com.supersonic.mediationsdk.logger;

public class SupersonicError {
    private final String message;

    public SupersonicError(String message) {
        this.message = message;
    }

    /** The error message. */
    public String getErrorMessage() {
        return message;
    }
}
