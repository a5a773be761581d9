package com.evvatec.comforthome.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    /** Never null: text that is not a JSON object gives an empty object. */
    public static JSONObject parseJson(String text) {
        // A null text also gives an empty object, as does a JSON array. Each call returns a new
        // object.
        try {
            return new JSONObject(text);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }
}
