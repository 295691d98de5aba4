// Stand-in of the Facebook SDK for this project, not the real SDK. The dialog completes at once
// (posted): the content is posted to the in-memory graph and the callback hears its post id.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.share.Sharer;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareDialog {

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    /** Whether content of this kind can be shown: links and photos can. */
    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    /** Shows the dialog for a ShareLinkContent or SharePhotoContent. */
    public void show(Object content) {
        final FacebookCallback<Sharer.Result> heard = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject post = new JSONObject();
                JSONObject me = GraphRequest.find("me");
                try {
                    if (me != null)
                        post.put("from", new JSONObject().put("id", me.get("id")).put("name", me.get("name")));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                String postId = GraphRequest.put(post);
                if (heard != null)
                    heard.onSuccess(new Sharer.Result(postId));
            }
        });
    }
}
