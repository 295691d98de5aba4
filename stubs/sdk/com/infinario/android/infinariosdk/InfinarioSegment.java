// Stand-in of the Infinario SDK for this project, not the real SDK.
package com.infinario.android.infinariosdk;

/** The segment a customer is in; an empty name when in none. */
public class InfinarioSegment {
    private final String name;

    InfinarioSegment(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
