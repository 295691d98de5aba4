// Stand-in of the AppLovin SDK for this project, not the real SDK.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

/**
 * A rewarded video. preload fills when the SDK has a key; a show of the ready video displays it,
 * plays it through, verifies the reward and hides it, using it up. Listener calls are posted to
 * the main looper.
 */
public final class AppLovinIncentivizedInterstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AppLovinSdk sdk;
    private AppLovinAd ready;

    private AppLovinIncentivizedInterstitial(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(sdk);
    }

    public boolean isAdReadyToDisplay() {
        return ready != null;
    }

    public void preload(final AppLovinAdLoadListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!sdk.isConfigured()) {
                    listener.failedToReceiveAd(AppLovinSdk.NO_KEY);
                    return;
                }
                ready = new AppLovinAd();
                listener.adReceived(ready);
            }
        });
    }

    public void show(Context context, String placement, final AppLovinAdRewardListener rewardListener,
            final AppLovinAdVideoPlaybackListener playbackListener,
            final AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        final AppLovinAd ad = ready;
        if (ad == null)
            return;
        ready = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                displayListener.adDisplayed(ad);
                playbackListener.videoPlaybackBegan(ad);
                playbackListener.videoPlaybackEnded(ad, 100, true);
                rewardListener.userRewardVerified(ad, new HashMap<String, String>());
                displayListener.adHidden(ad);
            }
        });
    }
}
