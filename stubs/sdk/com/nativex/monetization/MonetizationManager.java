/*
 * Stand-in of the NativeX SDK for this project (not the real SDK). A session is created with a
 * non-empty app id, else creation fails. With a session, fetching a named placement fills it;
 * showing a fetched ad displays it, plays it to its end, dismisses it and uses it up. Callbacks run
 * on the main looper. Rewards are only redeemed by the SDK's server: this stand-in redeems none.
 */
package com.nativex.monetization;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.RewardListener;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.mraid.AdInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class MonetizationManager {
    private static final Set<String> ready = Collections.synchronizedSet(new HashSet<String>());
    private static volatile boolean session;
    private static volatile boolean logging;
    private static volatile RewardListener rewardListener;

    private static void post(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }

    public static void createSession(Context context, final String appId, final SessionListener listener) {
        post(new Runnable() {
            public void run() {
                session = !TextUtils.isEmpty(appId);
                listener.createSessionCompleted(session, session, session ? UUID.randomUUID().toString() : null);
            }
        });
    }

    public static void enableLogging(boolean enabled) {
        logging = enabled;
    }

    /** Told of rewards the user redeemed. */
    public static void setRewardListener(RewardListener listener) {
        rewardListener = listener;
    }

    public static boolean isAdReady(String placement) {
        return placement != null && ready.contains(placement);
    }

    public static void fetchAd(Activity activity, final String placement, final OnAdEventV2 listener) {
        post(new Runnable() {
            public void run() {
                AdInfo info = new AdInfo(placement);
                if (!session || TextUtils.isEmpty(placement))
                    listener.onEvent(AdEvent.ERROR, info, "no session or no placement");
                else if (!ready.add(placement))
                    listener.onEvent(AdEvent.ALREADY_FETCHED, info, "");
                else
                    listener.onEvent(AdEvent.FETCHED, info, "");
            }
        });
    }

    public static void showReadyAd(Activity activity, final String placement, final OnAdEventV2 listener) {
        post(new Runnable() {
            public void run() {
                AdInfo info = new AdInfo(placement);
                if (!ready.remove(placement)) {
                    listener.onEvent(AdEvent.ERROR, info, "no ad fetched");
                    return;
                }
                listener.onEvent(AdEvent.BEFORE_DISPLAY, info, "");
                listener.onEvent(AdEvent.DISPLAYED, info, "");
                listener.onEvent(AdEvent.VIDEO_COMPLETED, info, "");
                listener.onEvent(AdEvent.DISMISSED, info, "");
            }
        });
    }
}
