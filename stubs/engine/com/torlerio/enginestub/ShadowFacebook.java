/* Engine stand-in: the native methods of Facebook. */
package com.torlerio.enginestub;

import com.torlerio.engine.plugins.facebook.Facebook;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Facebook.class)
public class ShadowFacebook {

    /**
     * Unset or set to null, this answers an empty array instead of asking the engine; a value that
     * is not a String[] makes the cast throw.
     */
    @Implementation
    protected static String[] getPermissions() {
        return (String[]) Engine.get("getPermissions", new String[0]);
    }

    @Implementation
    protected static void loginCallback(long callback, int result) {
        Engine.log("loginCallback", callback, result);
    }

    @Implementation
    protected static void sendRequestCallback(long callback, String[] recipients, int size, int result) {
        Engine.log("sendRequestCallback", callback, recipients, size, result);
    }

    @Implementation
    protected static void sendRequestsCallback(long callback, String[] recipients, int size, int result) {
        Engine.log("sendRequestsCallback", callback, recipients, size, result);
    }

    @Implementation
    protected static void downloadUserProfileCallback(long callback, String data, int result) {
        Engine.log("downloadUserProfileCallback", callback, data, result);
    }

    @Implementation
    protected static void downloadFriendsCallback(long callback, String data, int result) {
        Engine.log("downloadFriendsCallback", callback, data, result);
    }

    @Implementation
    protected static void downloadUserNameCallback(long callback, String data, int result) {
        Engine.log("downloadUserNameCallback", callback, data, result);
    }

    @Implementation
    protected static void downloadFullRequestCallback(String from_id, String from_name, String data) {
        Engine.log("downloadFullRequestCallback", from_id, from_name, data);
    }

    @Implementation
    protected static void shareCallback(long callback, int result) {
        Engine.log("shareCallback", callback, result);
    }
}
