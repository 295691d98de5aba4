// Stand-in of the AppLovin SDK for this project, not the real SDK.
package com.applovin.sdk;

/** Test ads and verbose logging change nothing here: the stand-in fills every load alike. */
public final class AppLovinSdkSettings {
    public void setTestAdsEnabled(boolean enabled) {
    }

    public void setVerboseLogging(boolean enabled) {
    }
}
