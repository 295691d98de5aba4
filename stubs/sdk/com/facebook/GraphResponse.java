// Stand-in of the Facebook SDK for this project, not the real SDK.
package com.facebook;

import org.json.JSONObject;

/** The answer to a GraphRequest: the object found, or an error without an object. */
public class GraphResponse {

    private final JSONObject object;
    private final String error;

    GraphResponse(JSONObject object, String error) {
        this.object = object;
        this.error = error;
    }

    /** The response's object, null when there is none. */
    public JSONObject getJSONObject() {
        return object;
    }

    @Override
    public String toString() {
        return "{GraphResponse: " + (error != null ? "error: " + error : object) + "}";
    }
}
