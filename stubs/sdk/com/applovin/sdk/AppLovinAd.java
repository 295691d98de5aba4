// Stand-in of the AppLovin SDK for this project, not the real SDK.
package com.applovin.sdk;

/** One served ad, handed to the listeners; the project reads nothing from it. */
public final class AppLovinAd {
}
