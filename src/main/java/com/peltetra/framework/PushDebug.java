/*
 * Debug implementation of the push plugin interface that answers calls without a push service.
 * Most methods only write a debug log line. startPush and delTags send fixed results back through
 * PushWrapper.onActionResult, which passes them on to RSDKPush. Logging goes through PTLog under
 * LOG_TAG and happens only when Wrapper.isDebugMode() is true.
 */
package com.peltetra.framework;

import android.content.Context;

import com.peltetra.Util.PTLog;

import java.util.ArrayList;

public class PushDebug implements InterfacePush {
    
    protected static final String LOG_TAG = "PushDebug";
    private Context mContext = null;
    
    public PushDebug(Context context) {
        LogD("PushDebug() invoked!");
        mContext = context;
    }

    protected void LogE(String msg, Exception e) {
        if (e == null) {
            PTLog.tag(LOG_TAG).e(msg);
        } else {
            PTLog.tag(LOG_TAG).e(msg, e);
        }
    }

    /**
     * Output appears only when Wrapper.isDebugMode() returns true, and any exception from the
     * logger is sent to LogE instead of reaching the caller.
     */
    protected void LogD(String msg) {
        if (Wrapper.isDebugMode()) {
            try {
                PTLog.tag(LOG_TAG).d(msg);
            } catch (Exception e) {
                LogE("LogD error", e);
            }
        }
    }

    @Override
    public void setDebugMode(boolean debug) {

    }

    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        return "2.0.3";
    }

    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return "2.0.3";
    }

    @Override
    public String getPluginId() {
        LogD("getPluginId() invoked!");
        return DebugWrapper.getInstance().getPluginId();
    }

    @Override
    public void startPush() {
        LogD("startPush() invoked!");
        // Reports ACTION_RET_RECEIVETOKEN with the fixed string "12345" as soon as push starts.
        PushWrapper.onActionResult(this, PushWrapper.ACTION_RET_RECEIVETOKEN, "12345");
    }

    @Override
    public void closePush() {
        LogD("closePush() invoked!");
    }
    @Override
    public void setAlias(String name) {
        LogD("setAlias("+name+") invoked!");


    }

    @Override
    public void delAlias(String alias) {
        LogD("delAlias("+alias+") invoked!");


    }

    @Override
    public void setTags(ArrayList<String> tags) {
        LogD("setTags("+tags+") invoked!");

    }

    @Override
    public void delTags(ArrayList<String> tag) {
        // tag must be non-null because toString is called on it first; the result goes out as
        // ACTION_RET_RECEIVEMESSAGE, not a tag-specific code.
        LogD("push delTags invoked "+tag.toString());
        PushWrapper.onActionResult(this, PushWrapper.ACTION_RET_RECEIVEMESSAGE, "del tags success");
    }
}
