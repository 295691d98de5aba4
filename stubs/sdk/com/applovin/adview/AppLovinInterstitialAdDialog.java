// Stand-in of the AppLovin SDK for this project, not the real SDK.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * Shows interstitials and loads them by itself: one after create and the next after each show.
 * A show of the ready ad displays and hides it. Listener calls are posted to the main looper.
 */
public final class AppLovinInterstitialAdDialog {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AppLovinSdk sdk;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAd ready;

    AppLovinInterstitialAdDialog(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    /** Kept for the SDK; the stand-in's interstitials are still images, neither played nor clicked. */
    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    public boolean isAdReadyToDisplay() {
        return ready != null;
    }

    public void show(String placement) {
        final AppLovinAd ad = ready;
        if (ad == null)
            return;
        ready = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (displayListener != null) {
                    displayListener.adDisplayed(ad);
                    displayListener.adHidden(ad);
                }
                preload();
            }
        });
    }

    void preload() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (sdk.isConfigured())
                    ready = new AppLovinAd();
                if (loadListener == null)
                    return;
                if (ready != null)
                    loadListener.adReceived(ready);
                else
                    loadListener.failedToReceiveAd(AppLovinSdk.NO_KEY);
            }
        });
    }
}
