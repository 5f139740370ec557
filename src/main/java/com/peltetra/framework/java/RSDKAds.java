/*
 * Ads facade whose working calls forward to PluginWrapper under PLUGIN_TYPE_ADS, with pn choosing the
 * plugin. Most ad operations (show, hide, preload, points) are empty and return fixed defaults.
 * Custom string functions can take a listener, which is stored in a static map under pn +
 * functionName before the call is forwarded. When the plugin reports back through
 * onCustomFunctionCallBack with that same key, the stored listener receives the data. General ad
 * events go to the single listener given to setListener.
 */
package com.peltetra.framework.java;

import com.peltetra.Util.PTLog;
import com.peltetra.framework.PluginWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告类
 */
public class RSDKAds {

    private static final String TAG = "RSDKAds";
    private static RSDKAds _instance = null;
    private static RSDKListener _listener = null;
    /**
     * The key is plain concatenation, so pn "ab" with function "c" and pn "a" with function "bc"
     * share the key "abc". A new registration for a key replaces the old one, and this class never
     * removes entries.
     */
    private static Map<String, RSDKCustomFunctionListener> stringFunctionListenerContainer = new HashMap<String, RSDKCustomFunctionListener>();

    /**
     * Lazy creation without locking.
     */
    public static RSDKAds getInstance() {
        if (_instance == null) {
            _instance = new RSDKAds();
        }
        return _instance;
    }

    public void setListener(RSDKListener listener) {
        _listener = listener;
    }

    public String getPluginName() {
        return "";
    }

    public String getSDKVersion() {
        return "";
    }

    public String getPluginVersion() {
        return "";
    }

    /**
     * 广告类型是否支持
     */
    public static boolean isAdTypeSupported(int adType) {

        // Always false; no plugin is asked.
        return false;
    }

    public void preloadAds(int adType) {

    }

    public void preloadAds(int adType, int pos) {

    }

    public boolean isFunctionSupported(String pn, String functionName) {
        return PluginWrapper.isFunctionSupported(PluginWrapper.PLUGIN_TYPE_ADS, pn, functionName);
    }

    public void callFunction(String functionName) {

    }

    public void callFunction(String functionName, RSDKParam... args) {

    }

    public String callStringFunction(String pn, String functionName) {
        return PluginWrapper.callReturnStringFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_ADS, pn, functionName, null);
    }

    public String callStringFunction(String pn, String functionName, RSDKParam... params) {
        // Exactly one parameter is accepted; zero, two or more are logged and give "".
        if (params == null || params.length != 1) {
            PTLog.tag("Ads").e("----------------调用自定义带参数方法时参数不能为null，请检查您的参数----------------");
            return "";
        }
        return PluginWrapper.callReturnStringFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_ADS, pn, functionName, params[0]);
    }

    public int callIntFunction(String functionName) {

        return 0;
    }

    public int callIntFunction(String functionName, RSDKParam... args) {

        return 0;
    }

    public float callFloatFunction(String functionName) {

        return 0.0f;
    }

    public float callFloatFunction(String functionName, RSDKParam... args) {

        return 0.0f;
    }

    public boolean callBoolFunction(String functionName) {

        return false;
    }

    public boolean callBoolFunction(String functionName, RSDKParam... args) {

        return false;
    }

    public void callStringFunction(String pn, String functionName, RSDKCustomFunctionListener _listener) {
        // The listener is stored before the call, so a result delivered during the call can
        // already be matched.
        stringFunctionListenerContainer.put(pn + functionName, _listener);
        PTLog.tag("AdsFunctionListener").d(pn + functionName);
        PluginWrapper.callFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_ADS, pn, functionName, null);

    }

    public void callStringFunction(String pn, String functionName, RSDKCustomFunctionListener _listener, RSDKParam... params) {
        if (params == null || params.length != 1) {
            PTLog.tag("Ads").e("----------------调用自定义带参数方法时参数不能为null ，请检查您的参数----------------");
            // On rejected parameters nothing is registered and nothing is forwarded.
            return;
        }
        stringFunctionListenerContainer.put(pn + functionName, _listener);
        PTLog.tag("AdsFunctionListener").d(pn + functionName);
        PluginWrapper.callFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_ADS, pn, functionName, params[0]);
    }

    public static void onCustomFunctionCallBack(String name, String data) {
        if (name == null) {
            // A null name is only logged; lookup still runs and finds no listener, because keys
            // built from concatenation are never null (pn null with "f" gives "nullf").
            System.out.println("RSDKCustomFunctionListener is null");
        }
        for (Map.Entry<String, RSDKCustomFunctionListener> tmp : stringFunctionListenerContainer.entrySet()) {
            // Every registered key and listener is printed to standard output on each callback.
            System.out.println("Key = " + tmp.getKey() + ", Value = " + tmp.getValue());
        }
        RSDKCustomFunctionListener listener = stringFunctionListenerContainer.get(name);
        if (listener != null) {
            // The listener stays in the map after firing, so a later callback with the same name
            // reaches it again.
            listener.onCallBack(data);
        }
    }

    public void showAds(int adType) {

    }

    public void showAds(int adType, int pos) {
    }

    public void hideAds(int adType) {

    }

    public void hideAds(int adType, int pos) {

    }

    /**
     * 所有带有回调的广告事件的回调将发送到此处，例如：如果广告异步加载的，当广告加载完成后，将回调触发。
     */
    public static void onCallBack(int adType, String data) {
        // Events arriving before setListener are dropped.
        if (_listener != null) {
            _listener.onCallBack(adType, data);
        }
    }

    public void setDebugMode(boolean debug) {

    }

    public void spendPoints(int amOfPoints) {

    }

    public float queryPoints() {

        return 0.0f;
    }

   
}
