package com.peltetra.Util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RSDK logging: every line carries the module name given to init and the current trace id, so one
 * procedure (INIT, USER, PAY, ...) can be followed through the log.
 */
public class PTLog {
    private static String sModule = "RSDK";
    private static String sTraceId = "";

    public static void init(String module) {
        sModule = module;
    }

    public static void cleanTraceId() {
        sTraceId = "";
    }

    /** A new trace id: the procedure name plus the current time, e.g. "PAY-1700000000000". */
    public static void createTraceId(String procedure) {
        sTraceId = procedure + "-" + System.currentTimeMillis();
    }

    public static void d(String msg) {
        tag(sModule).d(msg);
    }

    public static Logger tag(String tag) {
        return new Logger(tag);
    }

    public static class Logger {
        private final String mTag;

        Logger(String tag) {
            mTag = sModule + "-" + tag;
        }

        private String text(String msg) {
            return sTraceId.isEmpty() ? String.valueOf(msg) : "[" + sTraceId + "] " + msg;
        }

        public void d(String msg) {
            Log.d(mTag, text(msg));
        }

        public void i(String msg) {
            Log.i(mTag, text(msg));
        }

        public void e(String msg) {
            Log.e(mTag, text(msg));
        }

        public void e(String msg, Exception e) {
            Log.e(mTag, text(msg), e);
        }

        /** Logs JSON text indented; other text is logged as it is. */
        public void json(String json) {
            String out = json;
            try {
                String trimmed = json == null ? "" : json.trim();
                if (trimmed.startsWith("{")) {
                    out = new JSONObject(trimmed).toString(2);
                } else if (trimmed.startsWith("[")) {
                    out = new JSONArray(trimmed).toString(2);
                }
            } catch (JSONException e) {
                out = json;
            }
            Log.d(mTag, text(out));
        }
    }
}
