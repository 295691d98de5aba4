// Stand-in of the Facebook SDK for this project, not the real SDK. It answers from an in-memory
// graph: objects by id (the users that signed in here, the posts and game requests they sent),
// "me" for the signed-in user and "me/friends" (no friends).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /** Callback of a list request. */
    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    /** Callback of an object request. */
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private static final Map<String, JSONObject> graph = new HashMap<String, JSONObject>();
    private static long lastId = 100000;

    private final AccessToken token;
    private final String path;
    private final Object callback;
    private Bundle parameters = new Bundle();
    private HttpMethod method = HttpMethod.GET;

    private GraphRequest(AccessToken token, String path, Object callback) {
        this.token = token;
        this.path = path;
        this.callback = callback;
    }

    /** A request for the signed-in user. */
    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, "me", callback);
    }

    /** A request for the signed-in user's friends. */
    public static GraphRequest newMyFriendsRequest(AccessToken token, GraphJSONArrayCallback callback) {
        return new GraphRequest(token, "me/friends", callback);
    }

    /** A request for a path: "me", "me/friends" or an object id. */
    public static GraphRequest newGraphPathRequest(AccessToken token, String path, Callback callback) {
        return new GraphRequest(token, path, callback);
    }

    /** Sets the parameters ("fields": the comma-separated fields to answer). */
    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void setHttpMethod(HttpMethod method) {
        this.method = method;
    }

    /** Executes the request; the answer is posted. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answer();
            }
        });
    }

    /** Stand-in only: stores an object in the graph (under a new id if it has none); gives its id. */
    public static synchronized String put(JSONObject object) {
        String id = object.optString("id", null);
        try {
            if (id == null)
                object.put("id", id = String.valueOf(++lastId));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        graph.put(id, object);
        return id;
    }

    /** Stand-in only: the object at a path ("me" is the current token's user), or null. */
    public static synchronized JSONObject find(String path) {
        AccessToken current = AccessToken.getCurrentAccessToken();
        return graph.get("me".equals(path) ? (current != null ? current.userId : null) : path);
    }

    private void answer() {
        JSONObject object = null;
        String error = null;
        try {
            synchronized (GraphRequest.class) {
                JSONObject found = token == null ? null : graph.get(path.equals("me") ? token.userId : path);
                if (token == null) {
                    error = "no access token";
                } else if (path.equals("me/friends")) {
                    object = new JSONObject().put("data", new JSONArray());
                } else if (found == null) {
                    error = "unknown object: " + path;
                } else if (method == HttpMethod.DELETE) {
                    graph.remove(found.getString("id"));
                    object = new JSONObject().put("success", true);
                } else {
                    object = fields(found, parameters.getString("fields"));
                }
            }
        } catch (JSONException e) {
            error = e.toString();
        }
        GraphResponse response = new GraphResponse(object, error);
        if (callback instanceof Callback)
            ((Callback) callback).onCompleted(response);
        else if (callback instanceof GraphJSONArrayCallback)
            ((GraphJSONArrayCallback) callback).onCompleted(object != null ? object.optJSONArray("data") : null, response);
        else if (callback instanceof GraphJSONObjectCallback)
            ((GraphJSONObjectCallback) callback).onCompleted(object, response);
    }

    /** A copy with only the fields asked that the object has (all of them when none are asked). */
    private static JSONObject fields(JSONObject object, String fields) throws JSONException {
        JSONObject answer = new JSONObject(object.toString());
        if (fields == null)
            return answer;
        JSONObject some = new JSONObject();
        for (String field : fields.split(","))
            some.putOpt(field.trim(), answer.opt(field.trim()));
        return some;
    }
}
