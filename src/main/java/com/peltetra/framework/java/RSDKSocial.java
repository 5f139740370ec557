/*
 * Wraps a set of plugin operations behind one lazily created instance, forwarding each request to
 * PluginWrapper with the fixed type PLUGIN_TYPE_SOCIAL and either a caller-given plugin id or an empty string.
 * Synchronous calls return the plugin's result directly. Listener-based calls store a listener
 * under the key pluginId + functionName, and the answer reaches it only when the static
 * onCustomFunctionCallBack is later invoked with that same key. General results go through the
 * static onCallBack to the single RSDKListener set by setListener, and because the listeners and
 * the instance are static, every caller shares them.
 */
package com.peltetra.framework.java;

import com.peltetra.Util.PTLog;
import com.peltetra.framework.PluginWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * RSDK Social功能接口封装类.
 * RSDK社交相关功能都集中在该类中
 */
@SuppressWarnings("JavadocReference")
public class RSDKSocial {

    private static RSDKSocial _instance;
    /**
     * Only one listener is held; each setListener call replaces the previous one, and onCallBack
     * drops results while it is null.
     */
    private static RSDKListener _listener;
    /**
     * Keys are pluginId concatenated with functionName, e.g. "p1" + "share" gives "p1share"; a
     * second registration with the same key replaces the first, and this class never removes
     * entries.
     */
    private static Map<String, RSDKCustomFunctionListener> stringFunctionListenerContainer = new HashMap<String, RSDKCustomFunctionListener>();

    private RSDKSocial() {
    }

    public static RSDKSocial getInstance() {
        if (_instance == null) {
            // The second null check inside the class lock means two threads that both saw null on
            // their first call still construct only one object.
            synchronized (RSDKSocial.class) {
                if (_instance == null) {
                    _instance = new RSDKSocial();
                }
            }
        }

        return _instance;
    }

    /**
     * 获取当前项目集成的所有插件id列表
     */
    public ArrayList<String> getPluginId() {
        return PluginWrapper.getPluginIdList(PluginWrapper.PLUGIN_TYPE_SOCIAL);
    }

    /**
     * 设置SDK回调监听器
     *
     * @param listener 处理回调结果的监听器
     */
    public void setListener(RSDKListener listener) {
        _listener = listener;
    }

    /**
     * 获取好友列表
     */
    @SuppressWarnings("unchecked")
    public Vector<Map<String, String>> getFriends(Map<String, String> friends_data) {
        // The wrapper returns an untyped Object and null is passed straight through; the cast
        // below checks only for Vector at runtime, so the element types are not verified.
        Object ret = PluginWrapper.callReturnObjectFunctionWithMapParam(PluginWrapper.PLUGIN_TYPE_SOCIAL, "", "getFriends", friends_data);
        if (ret == null) {
            return null;
        }
        return (Vector<Map<String, String>>) ret;
    }

    /**
     * 由pluginId指定来获取好友列表
     */
    @SuppressWarnings("unchecked")
    public Vector<Map<String, String>> getFriends(String pluginId, Map<String, String> friends_data) {
        // Same as the overload above, but targets the plugin named by pluginId instead of passing
        // an empty id.
        Object ret = PluginWrapper.callReturnObjectFunctionWithMapParam(PluginWrapper.PLUGIN_TYPE_SOCIAL, pluginId, "getFriends", friends_data);
        if (ret == null) {
            return null;
        }
        return (Vector<Map<String, String>>) ret;
    }

    public String inviteFriend(Map<String, String> friends_data) {
        // A null result is returned as null; any non-null result must be a String or the cast
        // throws ClassCastException.
        Object ret = PluginWrapper.callReturnObjectFunctionWithMapParam(PluginWrapper.PLUGIN_TYPE_SOCIAL, "", "inviteFriend", friends_data);
        if (ret == null) {
            return null;
        }
        return (String) ret;
    }

    public String inviteFriend(String pluginId, Map<String, String> friends_data) {
        Object ret = PluginWrapper.callReturnObjectFunctionWithMapParam(PluginWrapper.PLUGIN_TYPE_SOCIAL, pluginId, "inviteFriend", friends_data);
        if (ret == null) {
            return null;
        }
        return (String) ret;
    }

    /**
     * 获取插件的名称
     *
     * @return 插件名称
     */
    public String getPluginName() {
        return PluginWrapper.getPluginName(PluginWrapper.PLUGIN_TYPE_SOCIAL, "");
    }

    /**
     * 由pluginId指定来获取插件的名称
     *
     * @param pluginId 插件的Id
     * @return 插件名称
     */
    public String getPluginName(String pluginId) {
        return PluginWrapper.getPluginName(PluginWrapper.PLUGIN_TYPE_SOCIAL, pluginId);
    }

    /**
     * 获取插件的版本信息
     *
     * @return 版本信息
     */
    public String getPluginVersion() {
        return PluginWrapper.getPluginVersion(PluginWrapper.PLUGIN_TYPE_SOCIAL, "");
    }

    /**
     * 由pluginId指定来获取插件的版本信息
     *
     * @param pluginId 插件的Id
     * @return 版本信息
     */
    public String getPluginVersion(String pluginId) {
        return PluginWrapper.getPluginVersion(PluginWrapper.PLUGIN_TYPE_SOCIAL, pluginId);
    }

    /**
     * 获取SDK的版本信息
     */
    public static String getSDKVersion() {
        return PluginWrapper.getSDKVersion(PluginWrapper.PLUGIN_TYPE_SOCIAL, "");
    }

    /**
     * 获取SDK的版本信息
     */
    public static String getSDKVersion(String pluginId) {
        return PluginWrapper.getSDKVersion(PluginWrapper.PLUGIN_TYPE_SOCIAL, pluginId);
    }



    /**
     * 调用自定义函数
     *
     * @param functionName 自定义函数的名称
     */
    public void callFunction(String functionName) {
        PluginWrapper.callFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_SOCIAL, "", functionName, null);
    }

    /**
     * 由pluginId指定来调用自定义函数
     *
     * @param pluginId     插件的Id
     * @param functionName 自定义函数的名称
     */
    public void callFunction(String pluginId, String functionName) {
        PluginWrapper.callFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_SOCIAL, pluginId, functionName, null);
    }

    /**
     * 调用带参数的自定义函数
     *
     * @param functionName 自定义函数的名称
     * @param param        可变参数
     */
    public void callFunction(String functionName, RSDKParam... param) {
        // The null check catches only an explicit null array; only param[0] is forwarded, and any
        // further arguments are ignored.
        if (null == param)
            PTLog.tag("Social").e("----------------调用自定义带参数方法时参数不能为null，请检查您的参数----------------");
        else
            PluginWrapper.callFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_SOCIAL, "", functionName, param[0]);
    }

    public void callFunction(String pluginId, String functionName, RSDKParam... param) {
        if (null == param)
            PTLog.tag("Social").e("----------------调用自定义带参数方法时参数不能为null，请检查您的参数----------------");
        else
            PluginWrapper.callFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_SOCIAL, pluginId, functionName, param[0]);
    }


    public String callStringFunction(String functionName) {
        return PluginWrapper.callReturnStringFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_SOCIAL, "", functionName, null);
    }

    public String callStringFunction(String pluginId, String functionName) {
        return PluginWrapper.callReturnStringFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_SOCIAL, pluginId, functionName, null);
    }

    /**
     * No value is returned here; the plugin's answer arrives later through
     * onCustomFunctionCallBack, which must be called with the tag pluginId + functionName to reach
     * this listener.
     */
    public void callStringFunction(String pluginId, String functionName, RSDKCustomFunctionListener listener) {
        // The listener is stored before the plugin call, so it can be found even if the plugin
        // answers while the call is still running.
        stringFunctionListenerContainer.put(pluginId + functionName, listener);
        PTLog.tag("ScoialFunctionListener").d(pluginId + functionName);
        PluginWrapper.callFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_SOCIAL, pluginId, functionName, null);
    }

    public String callStringFunction(String functionName, RSDKParam... param) {
        // Starts as an empty string, so a null param array yields "" rather than null.
        String ret = "";
        if (null == param)
            PTLog.tag("Social").e("----------------调用自定义带参数方法时参数不能为null，请检查您的参数----------------");
        else
            ret = PluginWrapper.callReturnStringFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_SOCIAL, "", functionName, param[0]);
        return ret;
    }

    public String callStringFunction(String pluginId, String functionName, RSDKParam... param) {
        return PluginWrapper.callReturnStringFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_SOCIAL, pluginId, functionName, param[0]);
    }

    public void callStringFunction(String pluginId, String functionName, RSDKCustomFunctionListener listener, RSDKParam... param) {
        if (null == param)
            PTLog.tag("Social").e("----------------调用自定义带参数方法时参数不能为null，请检查您的参数----------------");
        else {
            // Registration happens only when param is non-null, so a rejected call leaves any
            // earlier listener for the same key in place.
            stringFunctionListenerContainer.put(pluginId + functionName, listener);
            PTLog.tag("ScoialFunctionListener").d(pluginId + functionName);
            PluginWrapper.callFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_SOCIAL, pluginId, functionName, param[0]);
        }
    }

    public boolean callBoolFunction(String functionName){
        return false;
    }

    public boolean callBoolFunction(String pluginId, String functionName){
        return false;
    }

    public boolean callBoolFunction(String pluginId, String functionName, RSDKParam... param){
        return false;
    }

    public boolean callBoolFunction(String functionName, RSDKParam... param){
        return false;
    }

    public float callFloatFunction(String functionName){
        return 0;
    }

    public float callFloatFunction(String pluginId, String functionName){
        return 0;
    }

    public float callFloatFunction(String pluginId, String functionName, RSDKParam... param){
        return 0;
    }

    public float callFloatFunction(String functionName, RSDKParam... param){
        return 0;
    }

    public int callIntFunction(String functionName){
        return 0;
    }

    public int callIntFunction(String pluginId, String functionName){
        return 0;
    }

    public int callIntFunction(String pluginId, String functionName, RSDKParam... param){
        return 0;
    }

    public int callIntFunction(String functionName, RSDKParam... param){
        return 0;
    }

    /**
     * Static, so the plugin side can deliver results without holding an instance; code and
     * jsonParam are passed through unchanged.
     */
    public static void onCallBack(int code, String jsonParam) {
        if (_listener != null)
            _listener.onCallBack(code, jsonParam);
    }

    /**
     * tag is the lookup key built at registration time. A null tag, or a key with no listener, is
     * ignored. The listener stays registered after it fires, so later callbacks with the same tag
     * reach it again.
     */
    public static void onCustomFunctionCallBack(String tag, String params) {
        if (null != tag) {
            RSDKCustomFunctionListener listener = stringFunctionListenerContainer.get(tag);
            if (listener != null)
                listener.onCallBack(params);
        }
    }

    /**
     * 设置是否打开SDK的调试模式（当前不做任何处理）
     *
     * @param debug 调试模式开关
     */
    public void setDebugMode(boolean debug) {
    }

}
