/*
 * Stand-in of the Tapjoy SDK for this project (not the real SDK): one placement. A request for a
 * named placement while connected fills it; showing ready content shows it (a video plays to its
 * end) and uses it up. Callbacks run on the main looper.
 */
package com.tapjoy;

import android.content.Context;
import android.text.TextUtils;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private volatile TJPlacementVideoListener videoListener;
    private volatile boolean contentAvailable;
    private volatile boolean contentReady;

    public TJPlacement(Context context, String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public boolean isContentAvailable() {
        return contentAvailable;
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void requestContent() {
        final TJPlacement placement = this;
        Tapjoy.post(new Runnable() {
            public void run() {
                if (!Tapjoy.isConnected() || TextUtils.isEmpty(name)) {
                    listener.onRequestFailure(placement, new TJError(0, "not connected or no placement name"));
                    return;
                }
                contentAvailable = true;
                listener.onRequestSuccess(placement);
                contentReady = true;
                listener.onContentReady(placement);
            }
        });
    }

    public void showContent() {
        final TJPlacement placement = this;
        Tapjoy.post(new Runnable() {
            public void run() {
                if (!contentReady)
                    return;
                contentAvailable = false;
                contentReady = false;
                listener.onContentShow(placement);
                TJPlacementVideoListener video = videoListener;
                if (video != null) {
                    video.onVideoStart(placement);
                    video.onVideoComplete(placement);
                }
                listener.onContentDismiss(placement);
            }
        });
    }
}
