/*
 * Analytics facade that forwards every working call to PluginWrapper under PLUGIN_TYPE_ANALYTICS, with pn
 * choosing the plugin. Fixed function names such as "startSession" or "logEvent" are passed as
 * strings for the plugin to dispatch. logEvent validates the event id and, for a set of known ids,
 * fills default values into the caller's map in place before forwarding. The typed float, bool and
 * int calls are deprecated stubs that return fixed values without contacting any plugin.
 */
package com.peltetra.framework.java;

import android.text.TextUtils;

import com.peltetra.Util.PTLog;
import com.peltetra.Util.RSDKChecker;
import com.peltetra.framework.PluginWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 分析类
 */
public class RSDKAnalytics {
    private static RSDKAnalytics instance = null;

    /**
     * Lazy creation without locking.
     */
    public static RSDKAnalytics getInstance() {
        if (instance == null) {
            instance = new RSDKAnalytics();
        }
        return instance;
    }

    public void setDebugMode(boolean debug) {
        return;
    }

    public String getPluginName(String pn) {
        return PluginWrapper.getPluginName(PluginWrapper.PLUGIN_TYPE_ANALYTICS, pn);
    }

    public String getPluginVersion(String pn) {
        return PluginWrapper.getPluginVersion(PluginWrapper.PLUGIN_TYPE_ANALYTICS, pn);
    }

    public String getSDKVersion(String pn) {
        return PluginWrapper.getSDKVersion(PluginWrapper.PLUGIN_TYPE_ANALYTICS, pn);
    }

    public ArrayList<String> getPluginId() {
        // The ids of the analytics plugins, as reported by PluginWrapper.
        return PluginWrapper.getPluginIdList(PluginWrapper.PLUGIN_TYPE_ANALYTICS);
    }

    public void callFunction(String pn, String functionName) {
        PluginWrapper.callFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_ANALYTICS, pn, functionName, null);
    }

    public void callFunction(String pn, String functionName, RSDKParam... params) {
        // A call without parameters is logged and ignored; one or several are forwarded.
        if (params == null || params.length == 0) {
            PTLog.tag("Analytics").e("----------------调用自定义带参数方法时参数不能为null，请检查您的参数----------------");
            return;
        }
        if (params.length == 1) {
            PluginWrapper.callFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_ANALYTICS, pn, functionName, params[0]);
        } else if (params.length > 1) {
            Vector<RSDKParam> rs = new Vector<RSDKParam>();
            for (int i = 0; i < params.length; i++) {
                rs.add(params[i]);
            }
            PluginWrapper.callFunctionWithMultiRSDKParams(PluginWrapper.PLUGIN_TYPE_ANALYTICS, pn, functionName, rs);

        }

    }

    public String callStringFunction(String pn, String functionName) {

        return PluginWrapper.callReturnStringFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_ANALYTICS, pn, functionName, null);
    }

    public String callStringFunction(String pn, String functionName, RSDKParam... params) {
        // Only a call with exactly one parameter is forwarded; any other returns "" and forwards nothing.
        if (params == null || params.length != 1) {
            PTLog.tag("Analytics").e("----------------调用自定义带参数方法时参数不能为null，请检查您的参数----------------");
            return "";
        }
        return PluginWrapper.callReturnStringFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_ANALYTICS, pn, functionName, params[0]);
    }

    public void startSession(String pn) {
        // Session start and stop send a fixed function name with no parameter.
        PluginWrapper.callFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_ANALYTICS, pn, "startSession", null);

    }

    public void stopSession(String pn) {
        PluginWrapper.callFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_ANALYTICS, pn, "stopSession", null);


    }

    public void setSessionContinueMillis(String pn, long millis) {
        // The cast keeps the low 32 bits, so values above Integer.MAX_VALUE wrap, e.g. 3000000000L
        // arrives as -1294967296.
        PluginWrapper.callFunctionWithOneObjectParam(PluginWrapper.PLUGIN_TYPE_ANALYTICS, pn, "setSessionContinueMillis", (int) millis);
    }

    public void logError(String pn, String errorId, String message) {
        // Both strings are passed in order as the two arguments of "logError".
        PluginWrapper.callFunctionWithTwoStringParam(PluginWrapper.PLUGIN_TYPE_ANALYTICS, pn, "logError", errorId, message);

    }

    /**
     * 事件自定义统计
     */
    public void logEvent(String pn, String eventId,Map<String, String> logMap) {
        // 事件ID              【必传】
        if(TextUtils.isEmpty(eventId)) {
            // A null or empty eventId shows an error, and nothing is sent to the plugin.
            RSDKChecker.showErrorMessage("统计失败，参数错误：eventId不能为null或空字符串");
            return;
        }
        // 通用_注册(completed_registration)】
        if("completed_registration".equals(eventId)){
            // For this and the next known ids, a null logMap starts as an empty map. Missing or
            // empty values are written into the caller's own map, e.g. {"level": ""} becomes
            // {"level": "1", "vip_level": "0"}.
            if(logMap == null) logMap = new HashMap<String, String>();
            if(TextUtils.isEmpty(logMap.get("level"))) {
                logMap.put("level", "1");
            }
            if(TextUtils.isEmpty(logMap.get("vip_level"))) {
                logMap.put("vip_level", "0");
            }
        }
        // 通用_登录(completed_login)】
        else if("completed_login".equals(eventId)) {
            if(logMap == null) logMap = new HashMap<String, String>();
            if(TextUtils.isEmpty(logMap.get("timestamp"))) {
                // A missing timestamp is stored as an empty string, so the key is always present
                // for login events.
                logMap.put("timestamp", "");
            }
            if(TextUtils.isEmpty(logMap.get("level"))) {
                logMap.put("level", "1");
            }
            if(TextUtils.isEmpty(logMap.get("vip_level"))) {
                logMap.put("vip_level", "0");
            }
        }
        //【通用_支付(completed_pay)】
        else if("completed_pay".equals(eventId)) {
            if(logMap == null) logMap = new HashMap<String, String>();
            if(TextUtils.isEmpty(logMap.get("level"))) {
                logMap.put("level", "1");
            }
            if(TextUtils.isEmpty(logMap.get("vip_level"))) {
                logMap.put("vip_level", "0");
            }
        }
        // 通用_新手引导步骤(tutorial_step)】
        else if("tutorial_step".equals(eventId)) {
            // tutorial_step refuses a null map: it shows an error and sends nothing.
            if(logMap == null) {
                RSDKChecker.showErrorMessage("新手引导步数统计失败，参数错误：AnalyticsInfo不能为null");
                return;
            }
        }
        // 通用_心跳(heartbeat)】
        else if("heartbeat".equals(eventId)) {

        }
        // 通用_角色升级(user_update)
        else if("user_update".equals(eventId)) {
            if(logMap == null) logMap = new HashMap<String, String>();
            // A present level must be digits only under ^[0-9]*$, e.g. "12" passes while "1.5" or
            // "-3" shows an error and stops the event. An empty level skips this check and gets
            // the default below.
            if (!TextUtils.isEmpty(logMap.get("level")) && !logMap.get("level").matches("^[0-9]*$")) {
                RSDKChecker.showErrorMessage("统计失败，参数错误：EVENT_PARAM_LEVEL格式不正确，须由纯数字组成");
                return;
            }

            if(TextUtils.isEmpty(logMap.get("level"))) {
                logMap.put("level", "1");
            }
            if(TextUtils.isEmpty(logMap.get("vip_level"))) {
                logMap.put("vip_level", "0");
            }
        }
        // Unlisted event ids reach here with their map untouched, including a null map.
        PluginWrapper.callFunctionWithStringAndMapParam(PluginWrapper.PLUGIN_TYPE_ANALYTICS, pn, "logEvent", eventId, logMap);
    }

    /**
     * 调用自定义统计
     */
    public void logEvent(String pn, String eventId) {
        if(TextUtils.isEmpty(eventId)) {
            RSDKChecker.showErrorMessage("统计失败，参数错误：eventId不能为null或空字符串");
            return;
        }
        // This overload always forwards a null map.
        PluginWrapper.callFunctionWithStringAndMapParam(PluginWrapper.PLUGIN_TYPE_ANALYTICS, pn, "logEvent", eventId, null);
    }

    public void logTimedEventBegin(String pn, String eventId) {
        // Unlike logEvent, the timed calls do not check eventId.
        PluginWrapper.callFunctionWithStringAndMapParam(PluginWrapper.PLUGIN_TYPE_ANALYTICS, pn, "logTimedEventBegin", eventId, null);
    }

    public void logTimedEventEnd(String pn, String eventId) {
        PluginWrapper.callFunctionWithStringAndMapParam(PluginWrapper.PLUGIN_TYPE_ANALYTICS, pn, "logTimedEventEnd", eventId, null);
    }

    public boolean isFunctionSupported(String pn, String functionName) {
        return PluginWrapper.isFunctionSupported(PluginWrapper.PLUGIN_TYPE_ANALYTICS, pn, functionName);
    }

    public void setCaptureUncaughtException(String pn, boolean enabled) {
        // The boolean is boxed and passed as the single object argument.
        PluginWrapper.callFunctionWithOneObjectParam(PluginWrapper.PLUGIN_TYPE_ANALYTICS, pn, "setCaptureUncaughtException", enabled);
    }

    @Deprecated
    public float callFloatFunction(String pn, String functionName) {

        // Returns 0.0f without contacting any plugin, like the other deprecated typed calls.
        return 0.0f;
    }

    @Deprecated
    public float callFloatFunction(String pn, String functionName, RSDKParam... params) {

        return 0.0f;
    }

    @Deprecated
    public boolean callBoolFunction(String pn, String functionName) {

        return false;
    }

    @Deprecated
    public boolean callBoolFunction(String pn, String functionName, RSDKParam... params) {

        return false;
    }

    @Deprecated
    public int callIntFunction(String pn, String functionName) {

        return 0;
    }

    @Deprecated
    public int callIntFunction(String pn, String functionName, RSDKParam... params) {

        return 0;
    }

}
