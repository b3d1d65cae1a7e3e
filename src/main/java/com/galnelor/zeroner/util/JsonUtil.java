package com.galnelor.zeroner.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * True when json is a JSON object that has the key.
     */
    public static boolean isFound(String key, String json) {
        try {
            return new JSONObject(json).has(key);
        } catch (JSONException e) {
            return false;
        }
    }
}
