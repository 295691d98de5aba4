/* Engine stand-in: the native methods of LifecycleHandler. */
package com.torlerio.enginestub;

import com.torlerio.engine.lifecycle.LifecycleHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LifecycleHandler.class)
public class ShadowLifecycleHandler {

    /**
     * These instance methods only log; no engine state changes.
     */
    @Implementation
    protected void onApplicationDidEnterBackground() {
        Engine.log("onApplicationDidEnterBackground");
    }

    @Implementation
    protected void onApplicationWillEnterForeground() {
        Engine.log("onApplicationWillEnterForeground");
    }
}
