package com.peltetra.Util.dotanalytics;

import android.content.Context;

import com.peltetra.Util.PTLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RSDK's own call tracking ("dots"). No tracking server address ships with the app, so each dot
 * goes to the device log under the tag RSDK-DOT with the package name and a sequence number.
 */
public class DotAnalyticsUtil {
    private static DotAnalyticsUtil sInstance;
    private String mPackageName = "";
    private int mSequence;

    public static synchronized DotAnalyticsUtil getInstance() {
        if (sInstance == null) {
            sInstance = new DotAnalyticsUtil();
        }
        return sInstance;
    }

    public void init(Context context) {
        mPackageName = context.getPackageName();
    }

    public void sendDotAnalyticsToServer(String event, String data) {
        send("rsdk", event, data);
    }

    public void sendGameEventDotAnalyticsToServer(String event, String data) {
        send("game", event, data);
    }

    private synchronized void send(String source, String event, String data) {
        JSONObject dot = new JSONObject();
        try {
            dot.put("seq", ++mSequence);
            dot.put("source", source);
            dot.put("event", event);
            dot.put("data", data == null ? "" : data);
            dot.put("package", mPackageName);
            dot.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PTLog.tag("DOT").d(dot.toString());
    }
}
