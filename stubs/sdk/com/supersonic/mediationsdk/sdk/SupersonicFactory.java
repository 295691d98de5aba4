/*
 * Stand-in of the Supersonic SDK for this project (not the real SDK): the SDK itself, one per
 * process. An init with a non-empty app key succeeds, else fails; rewarded videos then load by
 * themselves, interstitials on loadInterstitial, and the offerwall is available. Every call's
 * work and every callback run in call order on the main looper. Nothing here credits currency.
 */
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;

/**
 * Fakes the SDK on the device: each init succeeds or fails only on whether the app key is empty,
 * and each show runs all of its callbacks at once with nothing on screen. The real SDK reaches its
 * servers and shows ads to the user.
 */
public class SupersonicFactory implements Supersonic {
    private static final SupersonicFactory instance = new SupersonicFactory();

    private volatile RewardedVideoListener videoListener;
    private volatile InterstitialListener interstitialListener;
    private volatile OfferwallListener offerwallListener;

    private volatile boolean videoInit;
    private volatile boolean videoAvailable;
    private volatile boolean interstitialInit;
    private volatile boolean interstitialReady;
    private volatile boolean offerwallAvailable;

    /** The SDK. */
    public static Supersonic getInstance() {
        return instance;
    }

    private static void post(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }

    private static SupersonicError error(String message) {
        return new SupersonicError(message);
    }

    /**
     * These lifecycle calls are empty here, while the real SDK uses onResume and onPause to follow
     * the activity.
     */
    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void setRewardedVideoListener(RewardedVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * The userId is ignored here, while the real SDK sends it on for server-side reward callbacks.
     */
    public void initRewardedVideo(Activity activity, final String appKey, String userId) {
        videoInit = false;
        videoAvailable = false;
        post(new Runnable() {
            public void run() {
                videoInit = !TextUtils.isEmpty(appKey);
                if (videoInit) {
                    videoListener.onRewardedVideoInitSuccess();
                    loadVideo();
                } else {
                    videoListener.onRewardedVideoInitFail(error("no app key"));
                }
            }
        });
    }

    /** After init and after each show, the next video loads by itself. */
    private void loadVideo() {
        if (videoInit) {
            videoAvailable = true;
            videoListener.onVideoAvailabilityChanged(true);
        }
    }

    public boolean isRewardedVideoAvailable() {
        return videoAvailable;
    }

    public void showRewardedVideo(final String placementName) {
        post(new Runnable() {
            public void run() {
                RewardedVideoListener listener = videoListener;
                if (!videoAvailable) {
                    listener.onRewardedVideoShowFail(error("no video available"));
                    return;
                }
                videoAvailable = false;
                listener.onVideoAvailabilityChanged(false);
                listener.onRewardedVideoAdOpened();
                // No reward is set up for any placement here: none named, nothing to pay.
                listener.onRewardedVideoAdRewarded(new Placement("", 0));
                listener.onRewardedVideoAdClosed();
                post(new Runnable() {
                    public void run() {
                        loadVideo();
                    }
                });
            }
        });
    }

    public void setInterstitialListener(InterstitialListener interstitialListener) {
        this.interstitialListener = interstitialListener;
    }

    public void initInterstitial(Activity activity, final String appKey, String userId) {
        interstitialInit = false;
        interstitialReady = false;
        post(new Runnable() {
            public void run() {
                interstitialInit = !TextUtils.isEmpty(appKey);
                if (interstitialInit)
                    interstitialListener.onInterstitialInitSuccess();
                else
                    interstitialListener.onInterstitialInitFailed(error("no app key"));
            }
        });
    }

    public void loadInterstitial() {
        post(new Runnable() {
            public void run() {
                if (interstitialInit) {
                    interstitialReady = true;
                    interstitialListener.onInterstitialReady();
                } else {
                    interstitialListener.onInterstitialLoadFailed(error("interstitial not initialized"));
                }
            }
        });
    }

    public boolean isInterstitialReady() {
        return interstitialReady;
    }

    public void showInterstitial(String placementName) {
        post(new Runnable() {
            public void run() {
                InterstitialListener listener = interstitialListener;
                if (!interstitialReady) {
                    listener.onInterstitialShowFailed(error("no interstitial loaded"));
                    return;
                }
                interstitialReady = false;
                listener.onInterstitialOpen();
                listener.onInterstitialShowSuccess();
                listener.onInterstitialClose();
            }
        });
    }

    public void setOfferwallListener(OfferwallListener offerwallListener) {
        this.offerwallListener = offerwallListener;
    }

    public void initOfferwall(Activity activity, final String appKey, String userId) {
        offerwallAvailable = false;
        post(new Runnable() {
            public void run() {
                offerwallAvailable = !TextUtils.isEmpty(appKey);
                if (offerwallAvailable)
                    offerwallListener.onOfferwallInitSuccess();
                else
                    offerwallListener.onOfferwallInitFail(error("no app key"));
            }
        });
    }

    public boolean isOfferwallAvailable() {
        return offerwallAvailable;
    }

    /** The offerwall stays available after it was shown. */
    public void showOfferwall(String placementName) {
        post(new Runnable() {
            public void run() {
                OfferwallListener listener = offerwallListener;
                if (!offerwallAvailable) {
                    listener.onOfferwallShowFail(error("offerwall not initialized"));
                    return;
                }
                listener.onOfferwallOpened();
                listener.onOfferwallClosed();
            }
        });
    }

    /** Credits are reported only when some were granted; this stand-in grants none. */
    public void getOfferwallCredits() {
        post(new Runnable() {
            public void run() {
                if (!offerwallAvailable)
                    offerwallListener.onGetOfferwallCreditsFail(error("offerwall not initialized"));
            }
        });
    }
}
