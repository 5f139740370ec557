package com.peltetra.Util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Debug-mode call log. No debug-log server address ships with the app, so each record goes to the
 * device log under the tag RSDK-DEBUGLOG, stamped with the app key and package.
 */
public class DebugLogUtil {
    private static String sAppKey = "";
    private static String sPackageName = "";

    public static void init(Context context, String appKey, String appSecret, String privateKey) {
        sAppKey = appKey == null ? "" : appKey;
        sPackageName = context.getPackageName();
    }

    public static void logToServer(DebugLogV2 log) {
        JSONObject record = log.toJson();
        try {
            record.put("appKey", sAppKey);
            record.put("package", sPackageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PTLog.tag("DEBUGLOG").json(record.toString());
    }
}
