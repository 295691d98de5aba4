// Stand-in of the Facebook SDK for this project, not the real SDK.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/** Told of every change of the current token, from its creation until stopTracking. */
public abstract class AccessTokenTracker {

    static final List<AccessTokenTracker> tracking = new ArrayList<AccessTokenTracker>();

    public AccessTokenTracker() {
        synchronized (AccessToken.class) {
            tracking.add(this);
        }
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken,
                                                        AccessToken currentAccessToken);

    public void stopTracking() {
        synchronized (AccessToken.class) {
            tracking.remove(this);
        }
    }
}
