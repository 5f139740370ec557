/*
 * Records one call and the time it was made, then turns it into the JSON that
 * DebugLogUtil.logToServer stamps and logs.
 */
package com.peltetra.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One debug-mode log record: the RSDK api called, a description, and its parameters (may be
 * null).
 */
public class DebugLogV2 {
    private final String mApi;
    private final String mDescription;
    private final JSONObject mParams;
    private final long mTime;

    public DebugLogV2(String api, String description, JSONObject params) {
        mApi = api;
        mDescription = description;
        mParams = params;
        // The time is taken when the record is built, not when it is logged.
        mTime = System.currentTimeMillis();
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("api", mApi);
            json.put("description", mDescription);
            // A null params map becomes an empty object, so the key is present even without
            // parameters.
            json.put("params", mParams == null ? new JSONObject() : mParams);
            json.put("time", mTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
