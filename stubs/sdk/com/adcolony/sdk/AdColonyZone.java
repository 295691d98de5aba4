/* Stand-in of the AdColony SDK for this project (not the real SDK): a zone, as given to onRequestNotFilled. */
package com.adcolony.sdk;

public class AdColonyZone {
    private final String id;

    AdColonyZone(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
