// Stand-in of the AppLovin SDK for this project, not the real SDK.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public final class AppLovinInterstitialAd {
    private AppLovinInterstitialAd() {
    }

    /** The dialog starts loading its first ad at once. */
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        AppLovinInterstitialAdDialog dialog = new AppLovinInterstitialAdDialog(sdk);
        dialog.preload();
        return dialog;
    }
}
