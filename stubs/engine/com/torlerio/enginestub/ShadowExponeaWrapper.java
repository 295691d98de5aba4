/* Engine stand-in: the native methods of ExponeaWrapper. */
package com.torlerio.enginestub;

import com.torlerio.pluginmanager.analytics.exponea.ExponeaWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ExponeaWrapper.class)
public class ShadowExponeaWrapper {

    /**
     * Only logs the call; the callback pointer is never invoked.
     */
    @Implementation
    protected static void getCurrentSegmentCallback(long callback, boolean status, String name) {
        Engine.log("getCurrentSegmentCallback", callback, status, name);
    }
}
