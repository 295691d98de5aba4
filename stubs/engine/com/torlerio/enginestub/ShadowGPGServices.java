/* Engine stand-in: the native methods of GPGServices. */
package com.torlerio.enginestub;

import com.torlerio.engine.plugins.gpg.GPGServices;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GPGServices.class)
public class ShadowGPGServices {

    /**
     * Only logs the call; no engine state changes.
     */
    @Implementation
    protected static void onConnected() {
        Engine.log("onConnected");
    }

    @Implementation
    protected static void onConnectionFailed() {
        Engine.log("onConnectionFailed");
    }
}
