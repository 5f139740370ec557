// Stand-in for the RSDK analytics channel plugin (ThinkingData-style, id 700297), an outside
// service. With no collector reachable, events are queued in memory as they would be before
// upload; the custom function getPendingEvents returns the queue as JSON.
package com.peltetra.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records each analytics call as an {event, time, properties} object appended to one in-memory
 * JSON array, which nothing here sends or clears; getPendingEvents reads it back. Timed events
 * pair begin and end by name to add duration_ms, so an end without a matching begin records
 * nothing, and the session-continue and crash-capture settings are ignored.
 */
public class AnalyticsTrack implements InterfaceAnalytics {
    private final JSONArray mPending = new JSONArray();
    private final Map<String, Long> mTimedEvents = new HashMap<String, Long>();
    private long mSessionStart;

    public AnalyticsTrack(Context context) {
    }

    private synchronized void track(String name, Map<String, String> properties) {
        JSONObject event = new JSONObject();
        try {
            event.put("event", name);
            event.put("time", System.currentTimeMillis());
            event.put("properties", new JSONObject(properties == null ? new HashMap<String, String>() : properties));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        mPending.put(event);
    }

    @Override
    public void logEvent(String name) {
        track(name, null);
    }

    @Override
    public void logEvent(String name, Hashtable<String, String> info) {
        track(name, info);
    }

    @Override
    public void logError(String errorId, String message) {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("error_id", errorId);
        properties.put("message", message);
        track("error", properties);
    }

    @Override
    public synchronized void logTimedEventBegin(String name) {
        mTimedEvents.put(name, System.currentTimeMillis());
    }

    @Override
    public void logTimedEventEnd(String name) {
        Long begin;
        synchronized (this) {
            begin = mTimedEvents.remove(name);
        }
        if (begin != null) {
            Map<String, String> properties = new HashMap<String, String>();
            properties.put("duration_ms", String.valueOf(System.currentTimeMillis() - begin));
            track(name, properties);
        }
    }

    @Override
    public void startSession() {
        mSessionStart = System.currentTimeMillis();
        track("session_start", null);
    }

    @Override
    public void stopSession() {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("duration_ms", String.valueOf(System.currentTimeMillis() - mSessionStart));
        track("session_end", properties);
    }

    @Override
    public void setSessionContinueMillis(int millis) {
    }

    @Override
    public void setCaptureUncaughtException(boolean isEnabled) {
    }

    /** RSDK's "taAction" custom call: {"functionName":"taTrack","eventName":...} tracks an event. */
    public void taAction(JSONObject action) {
        if ("taTrack".equals(action.optString("functionName"))) {
            track(action.optString("eventName"), null);
        }
    }

    public synchronized String getPendingEvents() {
        return mPending.toString();
    }

    @Override
    public String getPluginId() {
        return PluginWrapper.getSuportPluginId(getClass().getSimpleName());
    }

    @Override
    public String getSDKVersion() {
        return "1.0";
    }

    @Override
    public String getPluginVersion() {
        return "1.0";
    }

    @Override
    public void setDebugMode(boolean debug) {
    }
}
