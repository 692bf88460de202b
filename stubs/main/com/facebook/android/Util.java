package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the old Facebook SDK's Util: only parseJson, which the sync calls.
 */
public final class Util {
    private Util() {
    }

    public static JSONObject parseJson(String response) throws JSONException {
        return new JSONObject(response);
    }
}
