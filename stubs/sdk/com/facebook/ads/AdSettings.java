/* Stand-in of the Facebook Audience Network SDK for this project (not the real SDK): global ad settings. */
package com.facebook.ads;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AdSettings {
    private static final Set<String> testDevices = new HashSet<String>();

    /** Adds the devices (hashed ids) that get test ads. */
    public static synchronized void addTestDevices(Collection<String> devices) {
        testDevices.addAll(devices);
    }
}
