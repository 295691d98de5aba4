// Stand-in of the Facebook SDK for this project, not the real SDK. The dialog completes at once
// (posted): the signed-in user's request is stored in the in-memory graph (with from, to, message
// and data) and the callback hears its id and the recipients given.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.share.model.GameRequestContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {

    public static class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }

    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    /**
     * This stub ignores the callback manager; the Facebook SDK instead delivers the dialog's
     * result through it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    /**
     * Unlike the Facebook SDK, which shows a dialog for the user to confirm, this stub opens no
     * dialog and posts the outcome at once to the callback registered before this call.
     */
    public void show(final GameRequestContent content) {
        final FacebookCallback<Result> heard = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = GraphRequest.find("me");
                if (me == null) {
                    if (heard != null)
                        heard.onError(new FacebookException("not logged in"));
                    return;
                }
                List<String> recipients = new ArrayList<String>();
                if (content.getTo() != null)
                    for (String id : content.getTo().split(","))
                        if (!id.trim().isEmpty())
                            recipients.add(id.trim());
                JSONObject request = new JSONObject();
                try {
                    request.put("from", new JSONObject().put("id", me.get("id")).put("name", me.get("name")))
                            .put("to", new JSONArray(recipients))
                            .putOpt("message", content.getMessage())
                            .putOpt("data", content.getData())
                            .putOpt("action_type", content.getActionType());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                String requestId = GraphRequest.put(request);
                if (heard != null)
                    heard.onSuccess(new Result(requestId, recipients));
            }
        });
    }
}
