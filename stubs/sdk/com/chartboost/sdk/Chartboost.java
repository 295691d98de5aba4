// Stand-in of the Chartboost SDK for this project, not the real SDK.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError.CBImpressionError;

import java.util.HashSet;
import java.util.Set;

/**
 * One session per started activity. A start with an app id and a signature opens it; without
 * either every load fails with SESSION_NOT_STARTED. A cache fills its location; a show of a cached
 * location asks the delegate, then displays and dismisses the ad and uses it up. Delegate calls are
 * posted to the main looper. Destroying the started activity ends the session and its ads.
 */
public final class Chartboost {
    private static Activity activity;
    private static boolean started;
    private static ChartboostDelegate delegate = new ChartboostDelegate() { };
    private static final Set<String> interstitials = new HashSet<String>();
    private static final Set<String> videos = new HashSet<String>();

    private Chartboost() {
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        endSession();
        Chartboost.activity = activity;
        started = appId != null && !appId.isEmpty() && appSignature != null && !appSignature.isEmpty();
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        Chartboost.delegate = delegate != null ? delegate : new ChartboostDelegate() { };
    }

    /** The stand-in never caches by itself, whatever this says. */
    public static void setAutoCacheAds(boolean autoCache) {
    }

    public static void setShouldRequestInterstitialsInFirstSession(boolean shouldRequest) {
    }

    public static void setShouldDisplayLoadingViewForMoreApps(boolean shouldDisplay) {
    }

    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
        if (activity == Chartboost.activity)
            endSession();
    }

    private static void endSession() {
        activity = null;
        started = false;
        interstitials.clear();
        videos.clear();
    }

    /** An ad here closes by itself within its show, so none is ever open for back to close. */
    public static boolean onBackPressed() {
        return false;
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return videos.contains(location);
    }

    public static void cacheInterstitial(final String location) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    delegate.didFailToLoadInterstitial(location, CBImpressionError.SESSION_NOT_STARTED);
                } else if (delegate.shouldRequestInterstitial(location)) {
                    interstitials.add(location);
                    delegate.didCacheInterstitial(location);
                }
            }
        });
    }

    public static void cacheRewardedVideo(final String location) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    delegate.didFailToLoadRewardedVideo(location, CBImpressionError.SESSION_NOT_STARTED);
                } else {
                    videos.add(location);
                    delegate.didCacheRewardedVideo(location);
                }
            }
        });
    }

    public static void showInterstitial(final String location) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!interstitials.contains(location) || !delegate.shouldDisplayInterstitial(location))
                    return;
                interstitials.remove(location);
                delegate.didDisplayInterstitial(location);
                delegate.didCloseInterstitial(location);
                delegate.didDismissInterstitial(location);
            }
        });
    }

    /** The reward amount is set on the network's side; none is set for the stand-in, so it is 0. */
    public static void showRewardedVideo(final String location) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!videos.contains(location) || !delegate.shouldDisplayRewardedVideo(location))
                    return;
                videos.remove(location);
                delegate.willDisplayVideo(location);
                delegate.didDisplayRewardedVideo(location);
                delegate.didCompleteRewardedVideo(location, 0);
                delegate.didCloseRewardedVideo(location);
                delegate.didDismissRewardedVideo(location);
            }
        });
    }

    private static void post(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }
}
