// Stand-in of the Facebook SDK for this project, not the real SDK.
package com.facebook.login;

import com.facebook.AccessToken;

/** What a login gives: the new token. */
public class LoginResult {

    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
