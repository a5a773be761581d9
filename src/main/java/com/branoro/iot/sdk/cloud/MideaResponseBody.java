/*
 * Parses a cloud reply's text as JSON, treating text that cannot be parsed as an empty object.
 */
package com.branoro.iot.sdk.cloud;

import org.json.JSONObject;

/**
 * 云端应答：{"code":..,"msg":..,"data":{..}}
 */
public class MideaResponseBody {
    public final int code;
    public final String msg;
    public final JSONObject data;

    public MideaResponseBody(int httpCode, String text) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (Exception e) {
            json = new JSONObject();
        }
        // Without a code field, status 200 yields 0 and any other status is copied, e.g. 404 with
        // the text "oops" gives code 404.
        code = json.optInt("code", httpCode == 200 ? 0 : httpCode);
        msg = json.optString("msg", "");
        data = json.optJSONObject("data");
    }

    public int getCode() {
        return code;
    }

    public JSONObject getData() {
        return data;
    }
}
