// Stand-in of the Facebook SDK for this project, not the real SDK.
package com.facebook;

import android.content.Intent;

/**
 * Takes the activity results meant for the SDK. This stand-in's login and dialogs complete
 * without starting an activity, so no result is ever its own.
 */
public interface CallbackManager {

    /** onActivityResult: true when the result was the SDK's. */
    boolean a(int requestCode, int resultCode, Intent data);

    /** The factory. */
    class a_2 {
        public static CallbackManager a() {
            return new CallbackManager() {
                @Override
                public boolean a(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
