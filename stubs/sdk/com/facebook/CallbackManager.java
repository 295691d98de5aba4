// Stand-in of the Facebook SDK for this project, not the real SDK.
package com.facebook;

import android.content.Intent;

/**
 * Takes the activity results meant for the SDK. This stand-in's login and dialogs complete
 * without starting an activity, so no result is ever its own.
 */
public interface CallbackManager {

    /** onActivityResult: true when the result was the SDK's. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** The factory. */
    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
