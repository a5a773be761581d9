/*
 * Wraps a JSONObject as a request body and supports chained puts.
 */
package com.branoro.iot.sdk.cloud;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON请求体
 */
public class MideaHttpJsonBody {
    public final JSONObject data;

    public MideaHttpJsonBody(JSONObject data) {
        // A null argument becomes an empty object, so data is never null.
        this.data = data == null ? new JSONObject() : data;
    }

    public JSONObject getData() {
        return data;
    }

    public MideaHttpJsonBody put(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            // JSONObject.put throws a checked exception, for example on a NaN or infinite number;
            // it is rethrown unchecked so calls can be chained.
            throw new IllegalArgumentException(e);
        }
        // Returns this, so calls can be chained, e.g. body.put("a", 1).put("b", 2).
        return this;
    }
}
