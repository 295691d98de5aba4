/* Engine stand-in: the native methods of Facebook4. */
package com.torlerio.enginestub;

import com.torlerio.engine.plugins.facebook.Facebook4;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Facebook4.class)
public class ShadowFacebook4 {

    /**
     * Each callback here only appends a line to Engine's log; the callback pointer is logged as a
     * number and never invoked.
     */
    @Implementation
    protected static void loginCallback(long callback, int result) {
        Engine.log("loginCallback", callback, result);
    }

    @Implementation
    protected static void downloadFriendsCallback(long callback, String jsonFriends, int result) {
        Engine.log("downloadFriendsCallback", callback, jsonFriends, result);
    }

    @Implementation
    protected static void downloadUserNameCallback(long callback, String id, String name, int result) {
        Engine.log("downloadUserNameCallback", callback, id, name, result);
    }

    @Implementation
    protected static void downloadUserProfileCallback(long callback, String jsonProfile, int result) {
        Engine.log("downloadUserProfileCallback", callback, jsonProfile, result);
    }

    @Implementation
    protected static void downloadUserEmailCallback(long callback, String userEmail, int result) {
        Engine.log("downloadUserEmailCallback", callback, userEmail, result);
    }

    @Implementation
    protected static void shareCallback(long callback, int result) {
        Engine.log("shareCallback", callback, result);
    }

    @Implementation
    protected static void sendRequestCallback(long callback, String[] recipientsIds, int result) {
        Engine.log("sendRequestCallback", callback, recipientsIds, result);
    }

    @Implementation
    protected static void sendInviteCallback(long callback, boolean success) {
        Engine.log("sendInviteCallback", callback, success);
    }

    @Implementation
    protected static void onTokenChanged(String token) {
        Engine.log("onTokenChanged", token);
    }
}
