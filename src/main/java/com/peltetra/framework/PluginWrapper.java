/*
 * Loads the SDK's plugins by reflection and routes game calls and Activity lifecycle events to
 * them. init stores the Activity and hands the game credentials to Wrapper. loadALLPlugin then
 * reads Wrapper's plugin configuration, builds each plugin class through its Context constructor
 * and files it into one of eight static maps by plugin type and id. The public calls look up a
 * plugin by type and id, or take the only plugin of that type, and call its methods directly or by
 * name through reflection. Registered IActivityCallback objects receive the forwarded lifecycle
 * calls, and three helpers hand work to the GL or UI thread. All state is static and shared across
 * the process, so init must run before any lookup.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.peltetra.Util.JsonUtil;
import com.peltetra.Util.PTLog;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.framework.java.RSDKParam;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members and is never instantiated here, so every caller in the process sees the
 * same plugin tables, callbacks and context.
 */
public class PluginWrapper{
    public static final String RSDK_VERSION = "3.0.0";

    // 用户登陆插件
    public static final int PLUGIN_TYPE_USER = 0;

    // 支付插件
    public static final int PLUGIN_TYPE_IAP = 1;

    // 分享插件
    public static final int PLUGIN_TYPE_SHARE = 2;

    // 社交插件
    public static final int PLUGIN_TYPE_SOCIAL = 3;

    // 统计插件
    public static final int PLUGIN_TYPE_ANALYTICS = 4;

    // 推送插件
    public static final int PLUGIN_TYPE_PUSH = 5;

    // 客服插件
    public static final int PLUGIN_TYPE_CUSTOMERSERVICE = 6;

    // 广告插件
    public static final int PLUGIN_TYPE_ADS = 7;

    private static final String TAG = "PluginWrapper";

    /**
     * Kept in slash form because initPlugin turns every slash into a dot, so a configured name
     * such as "user/Foo" or "user.Foo" both resolve to a class under com.peltetra.framework.
     */
    private static final String ANDROID_PLUGIN_PACKAGE_PREFIX = "com/peltetra/framework/";
    /**
     * Set only by init, and only to an Activity. initPlugin refuses to build plugins while it is
     * null, and runOnMainThread, postOnMainThread and the toast in getSuportPluginname all use it.
     */
    static Context sContext = null;
    /**
     * Created on the first init with the main Looper; later inits keep the same handler.
     */
    protected static Handler sMainThreadHandler = null;
    /**
     * When set, runOnGLThread queues work on this view's GL thread in preference to any handler.
     */
    protected static GLSurfaceView sGLSurfaceView = null;
    protected static Handler sGLThreadHandler = null;

    /**
     * Raw Vector of IActivityCallback objects in registration order; each lifecycle method casts
     * its elements back. Duplicates are kept, so a callback added twice is called twice.
     */
    private static Vector mActivityCallback = new Vector();

    /**
     * One map per plugin type, each keyed by the plugin id read from Wrapper._pluginIds. A second
     * plugin with the same id in the same type replaces the first, and since the configuration is
     * a HashMap, its iteration order decides which one stays.
     */
    private static HashMap<String, InterfaceUser> _userPlugins = new HashMap<String, InterfaceUser>();
    private static HashMap<String, InterfaceShare> _sharePlugins = new HashMap<String, InterfaceShare>();
    private static HashMap<String, InterfacePush> _pushPlugins = new HashMap<String, InterfacePush>();
    private static HashMap<String, InterfaceIAP> _iapPlugins = new HashMap<String, InterfaceIAP>();
    private static HashMap<String, InterfaceSocial> _socialPlugins = new HashMap<String, InterfaceSocial>();
    private static HashMap<String, InterfaceAnalytics> _analyticsPlugins = new HashMap<String, InterfaceAnalytics>();
    private static HashMap<String, InterfaceCustomerService> _customerServicePlugins = new HashMap<String, InterfaceCustomerService>();
    private static HashMap<String, InterfaceAds> _adsPlugins = new HashMap<String, InterfaceAds>();
    /**
     * Null until setPayAnalyticsInfo first runs; each call then puts a fresh object here.
     */
    public static ProductInfo payAnalyticsInfo = null;

    public static void setPayAnalyticsInfo(String price, String currency, String productId,
            String gameUserId, String roleUserName, String zoneId, String productName) {
        // Each call replaces the previous info.
        payAnalyticsInfo = new ProductInfo();
        payAnalyticsInfo.setCurrency(currency);
        payAnalyticsInfo.setPrice(price);
        payAnalyticsInfo.setProductId(productId);
        payAnalyticsInfo.setProductName(productName);
        payAnalyticsInfo.setGameUserId(gameUserId);
        payAnalyticsInfo.setRoleUserName(roleUserName);
        payAnalyticsInfo.setZoneId(zoneId);
    }

    /**
     * Keyed by the slash-form class path passed to initPlugin, and holds the failure for each
     * plugin that could not be built; getInitExceptionMsg turns it into JSON.
     */
    private static HashMap<String, Exception> sLoadPluginExceptions = new HashMap<String, Exception>();
    /**
     * Must be assigned before init to be told when loading ends. loadEnd runs once per
     * loadALLPlugin pass that reaches its end without throwing.
     */
    public static LoadPluginCallback loadPluginCallback;

    /**
     * 初始化插件
     * 
     * @param context 游戏activity
     * @param gameId 游戏id
     * @param gameKey 游戏key
     * @param gameSecret 游戏secret
     * @param channelId 渠道id
     */
    public static void init(Context context, String gameId, String gameKey, String gameSecret,
            String channelId) {
        // A non-Activity context throws before any state changes, so sContext keeps whatever value
        // it had before.
        if (context instanceof Activity) {
            sContext = context;
        } else {
            throw new RuntimeException("Context not instanceof Activity");
        }
        if (sMainThreadHandler == null) {
            sMainThreadHandler = new Handler(Looper.getMainLooper());
        }
        // These calls come before loadALLPlugin, which reads Wrapper.getPluginConfigure() and
        // relies on sContext being set above so initPlugin can build plugins.
        Wrapper.analysisDeveloperInfo(sContext,gameId,gameKey,gameSecret);
        Wrapper.setAppParam(gameId, gameKey, gameSecret, channelId);
        // Calling init again loads every configured plugin afresh and puts the new instances over
        // the old ones that share their ids.
        loadALLPlugin();
    }

    /**
     * Each configuration entry maps a key to a class name relative to the framework package. A
     * class that fails to load is logged and skipped. A loaded class with no plugin id throws and
     * ends the loop, so later entries stay unloaded and loadEnd is not called.
     */
    private static void loadALLPlugin() {
        HashMap<String, String> pluginConfigure = Wrapper.getPluginConfigure();
        for (Iterator iterator = pluginConfigure.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<String, String> entrys = (Map.Entry<String, String>)iterator.next();
            String key = entrys.getKey();
            String name = entrys.getValue();
            // The text before the first @ names the plugin type, e.g. a key "iap_plugin@2" gives
            // "iap_plugin"; a key without @ is used whole.
            String pluginXNode = key.split("@")[0];
            String pluginName = ANDROID_PLUGIN_PACKAGE_PREFIX + name;
            // On failure initPlugin has already recorded the reason in sLoadPluginExceptions
            // before returning null.
            Object pluginObject = initPlugin(pluginName);
            if (pluginObject == null) {
                PTLog.tag(TAG).e("Can not find class:" + pluginName);
            } else {
                PTLog.tag(TAG).d("load class " + pluginName + " success");
                // The id is looked up by the bare configured name, not by the prefixed path.
                String pluginId = getSuportPluginId(name);
                PTLog.tag(TAG).d("pluginId:" + pluginId);
                if (pluginId == null || "".equals(pluginId)) {
                    throw new RuntimeException("pluginId cann't be empty,please check support.xml");
                }
                // A loaded plugin whose type matches none of these eight names is built but never
                // stored. Each cast throws ClassCastException if the class does not implement the
                // interface for its type, which also ends the loop.
                if ("user_plugin".equals(pluginXNode)) {
                    _userPlugins.put(pluginId, (InterfaceUser)pluginObject);
                } else if ("share_plugin".equals(pluginXNode)) {
                    _sharePlugins.put(pluginId, (InterfaceShare)pluginObject);
                } else if ("social_plugin".equals(pluginXNode)) {
                    _socialPlugins.put(pluginId, (InterfaceSocial)pluginObject);
                } else if ("analytics_plugin".equals(pluginXNode)) {
                    _analyticsPlugins.put(pluginId, (InterfaceAnalytics)pluginObject);
                } else if ("iap_plugin".equals(pluginXNode)) {
                    _iapPlugins.put(pluginId, (InterfaceIAP)pluginObject);
                } else if ("push_plugin".equals(pluginXNode)) {
                    _pushPlugins.put(pluginId, (InterfacePush)pluginObject);
                } else if ("customerservice_plugin".equals(pluginXNode)) {
                    _customerServicePlugins.put(pluginId, (InterfaceCustomerService)pluginObject);
                } else if ("ads_plugin".equals(pluginXNode)) {
                    _adsPlugins.put(pluginId, (InterfaceAds)pluginObject);
                }
            }
        }
        // With exactly one payment plugin id, that id becomes the current pay plugin, so callers
        // need not pick one; with none or several, nothing is preset.
        ArrayList<String> payIdArrayList = RSDKIAP.getInstance().getPluginId();
        if (payIdArrayList != null && payIdArrayList.size() == 1) {
            Log.d("RSDKtest", "payIdArrayList is only one size:" + payIdArrayList.size()
                    + "  pluginId:" + payIdArrayList.get(0));
            RSDKPlatform.getInstance().setCurrentPayPluginId(payIdArrayList.get(0));
        }
        Log.d("RSDKtest", "payIdArrayList is null or not only one");
        if (loadPluginCallback != null) {
            loadPluginCallback.loadEnd();
        }
    }

    /**
     * (public method)登录
     * 
     * @param pluginId 插件ID
     */
    public static void login(String pluginId) {
        // These direct user calls need the exact id. Unlike getPluginByIdAndType, they do not fall
        // back to the only loaded plugin, and a missing id only logs an error with no exception
        // for the caller.
        InterfaceUser userPlugin = _userPlugins.get(pluginId);
        if (userPlugin != null) {
            userPlugin.login();
        } else {
            PTLog.tag(TAG).e("Can not find userClazz when called login");
        }
    }

    /**
     * (public method)获取登录插件返回的用户ID
     * 
     * @param pluginId 插件ID
     * @return 用户ID
     */
    public static String getUserID(String pluginId) {
        // Returns "" when the id has no user plugin, otherwise whatever the plugin returns, even
        // null.
        InterfaceUser userPlugin = _userPlugins.get(pluginId);
        if (userPlugin != null) {
            return userPlugin.getUserID();
        } else {
            PTLog.tag(TAG).e("Can not find userClazz when called getUserID");
        }
        return "";
    }

    /**
     * (public method)获取带前缀的用户ID
     * 
     * @param pluginId 插件ID
     * @return 用户ID含前缀
     */
    public static String getUserIDWithPrefix(String pluginId) {
        // Same exact-id lookup and "" fallback as getUserID.
        InterfaceUser userPlugin = _userPlugins.get(pluginId);
        if (userPlugin != null) {
            return userPlugin.getUserIDWithPrefix();
        } else {
            PTLog.tag(TAG).e("Can not find userClazz when called getUserIDWithPrefix");
        }
        return "";
    }

    /**
     * (public method)获取用户ID前缀
     * 
     * @param pluginId 插件ID
     * @return 用户ID前缀
     */
    public static String getUserIDPrefix(String pluginId) {
        InterfaceUser userPlugin = _userPlugins.get(pluginId);
        if (userPlugin != null) {
            return userPlugin.getUserIDPrefix();
        } else {
            PTLog.tag(TAG).e("Can not find userClazz when called getUserIDPrefix");
        }
        return "";
    }

    /**
     * (public method)获取登录用户类型
     * 
     * @param pluginId 插件ID
     * @return 登录用户类型
     */
    public static String getLoginUserType(String pluginId) {
        InterfaceUser userPlugin = _userPlugins.get(pluginId);
        if (userPlugin != null) {
            return userPlugin.getLoginUserType();
        } else {
            PTLog.tag(TAG).e("Can not find userClazz when called getLoginUserType");
        }
        return "";
    }

    public static Boolean isLogined(String pluginId) {
        // Stays false when no user plugin has the id.
        Boolean isLogined = false;
        InterfaceUser userPlugin = _userPlugins.get(pluginId);
        if (userPlugin != null) {
            isLogined = userPlugin.isLogined();
        } else {
            PTLog.tag(TAG).e("Can not find userClazz when called isLogined");
        }
        return isLogined;
    }

    public static void setGameUserInfo(String pluginId, GameUserInfo userInfo) {
        InterfaceUser userPlugin = _userPlugins.get(pluginId);
        // Returns early, so the info is simply dropped when no plugin matches.
        if (userPlugin == null) {
            PTLog.tag(TAG).e("Can not find userClazz when called setGameUserInfo");
            return;
        }
        userPlugin.setGameUserInfo(userInfo);
    }

    /**
     * The plugin must have a public isSupportFunction(String) that returns a Boolean. A missing
     * plugin leaves obj null, and the NullPointerException, like a missing method or a failed
     * cast, lands in the catch, so the answer is false.
     */
    public static Boolean isFunctionSupported(int iPluginType, String pluginId, String name) {
        Boolean isSupport = false;
        try {
            Object obj = getPluginByIdAndType(iPluginType, pluginId);
            isSupport = ((Boolean)(obj.getClass().getMethod("isSupportFunction", String.class)
                    .invoke(obj, name))).booleanValue();
        } catch (Exception e) {
            PTLog.tag(TAG).e(
                    "Can not find IsFunctionSupported by pluginId :" + pluginId + " and pluginType:"
                            + iPluginType);
        }
        return isSupport;
    }

    /**
     * When a type holds exactly one plugin, that plugin is returned whatever pluginId says, e.g. a
     * lone IAP plugin stored under "x" answers a lookup for "y". With none or several, the exact
     * id is looked up, and null comes back if it is absent. Any type number outside 0 to 7 is
     * treated as the user type.
     */
    private static Object getPluginByIdAndType(int iPluginType, String pluginId) {
        Object obj = null;
        switch (iPluginType) {
            case PLUGIN_TYPE_USER:
                if (_userPlugins.size() == 1) {
                    Set<String> key = _userPlugins.keySet();
                    obj = _userPlugins.get(key.iterator().next());
                } else {
                    obj = _userPlugins.get(pluginId);
                }
                break;
            case PLUGIN_TYPE_IAP:
                if (_iapPlugins.size() == 1) {
                    Set<String> key = _iapPlugins.keySet();
                    obj = _iapPlugins.get(key.iterator().next());
                } else {
                    obj = _iapPlugins.get(pluginId);
                }
                break;
            case PLUGIN_TYPE_SHARE:
                if (_sharePlugins.size() == 1) {
                    Set<String> key = _sharePlugins.keySet();
                    obj = _sharePlugins.get(key.iterator().next());
                } else {
                    obj = _sharePlugins.get(pluginId);
                }
                break;
            case PLUGIN_TYPE_SOCIAL:
                if (_socialPlugins.size() == 1) {
                    Set<String> key = _socialPlugins.keySet();
                    obj = _socialPlugins.get(key.iterator().next());
                } else {
                    obj = _socialPlugins.get(pluginId);
                }
                break;
            case PLUGIN_TYPE_ANALYTICS:
                if (_analyticsPlugins.size() == 1) {
                    Set<String> key = _analyticsPlugins.keySet();
                    obj = _analyticsPlugins.get(key.iterator().next());
                } else {
                    obj = _analyticsPlugins.get(pluginId);
                }
                break;
            case PLUGIN_TYPE_PUSH:
                if (_pushPlugins.size() == 1) {
                    Set<String> key = _pushPlugins.keySet();
                    obj = _pushPlugins.get(key.iterator().next());
                } else {
                    obj = _pushPlugins.get(pluginId);
                }
                break;
            case PLUGIN_TYPE_CUSTOMERSERVICE:
                if (_customerServicePlugins.size() == 1) {
                    Set<String> key = _customerServicePlugins.keySet();
                    obj = _customerServicePlugins.get(key.iterator().next());
                } else {
                    obj = _customerServicePlugins.get(pluginId);
                }
                break;
            case PLUGIN_TYPE_ADS:
                if (_adsPlugins.size() == 1) {
                    Set<String> key = _adsPlugins.keySet();
                    obj = _adsPlugins.get(key.iterator().next());
                } else {
                    obj = _adsPlugins.get(pluginId);
                }
                break;
            default:
                if (_userPlugins.size() == 1) {
                    Set<String> key = _userPlugins.keySet();
                    obj = _userPlugins.get(key.iterator().next());
                } else {
                    obj = _userPlugins.get(pluginId);
                }
                break;
        }
        return obj;
    }

    /**
     * Each reflective call below finds a public method by exact name and parameter types. Any
     * failure, a null plugin included, is printed and dropped, so the caller gets no sign that it
     * failed.
     */
    public static void callFunctionWithTwoStringParam(int iPluginType, String pluginId,
            String name, String param1, String param2) {
        try {
            Object obj = getPluginByIdAndType(iPluginType, pluginId);
            obj.getClass().getMethod(name, String.class, String.class).invoke(obj, param1, param2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void callFunctionWithMapToHashtableParam(int iPluginType, String pluginId,
            String name, Map<String, String> param1) {
        try {
            Object obj = getPluginByIdAndType(iPluginType, pluginId);
            // The Map is copied into a Hashtable because the plugin method is looked up with a
            // Hashtable parameter.
            Hashtable<String, String> table = JsonUtil.mapToHashtable(param1);
            obj.getClass().getMethod(name, Hashtable.class).invoke(obj, table);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void callFunctionWithStringAndMapParam(int iPluginType, String pluginId,
            String name, String param1, Map<String, String> param2) {
        try {
            Object obj = getPluginByIdAndType(iPluginType, pluginId);
            // A null map selects the one-String overload instead of the String-and-Hashtable one.
            if (param2 == null)
                obj.getClass().getMethod(name, String.class).invoke(obj, param1);
            else {
                Hashtable<String, String> table = JsonUtil.mapToHashtable(param2);
                obj.getClass().getMethod(name, String.class, Hashtable.class)
                        .invoke(obj, param1, table);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The lookup uses the argument's runtime class, so the plugin method must declare exactly that
     * class, not a superclass or interface. A null param throws in getClass and is swallowed.
     */
    public static void callFunctionWithOneObjectParam(int pluginType, String pluginId, String name,
            Object param) {
        try {
            Object o = getPluginByIdAndType(pluginType, pluginId);
            o.getClass().getMethod(name, param.getClass()).invoke(o, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The plugin method must declare a Map parameter. null comes back on any failure, and also
     * when the method itself returns null.
     */
    public static Object callReturnObjectFunctionWithMapParam(int pluginType, String pluginId,
            String name, Map<String, String> param) {
        try {
            Object o = getPluginByIdAndType(pluginType, pluginId);
            return o.getClass().getMethod(name, Map.class).invoke(o, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void callFunctionWithRSDKParam(int pluginType, String pluginId, String name,
            RSDKParam param) {
        try {
            Object o = getPluginByIdAndType(pluginType, pluginId);

            // null selects the no-argument overload. A map param passes the map value as a
            // JSONObject, and every other type passes the string value.
            if (param == null) {
                o.getClass().getMethod(name).invoke(o);
            } else {
                if (param.getCurrentType() == RSDKParam.PARAM_TYPE_STRING_MAP) {
                    Map<String, String> map = param.getMapValue();
                    JSONObject json = JsonUtil.mapToJSONObject(map);
                    o.getClass().getMethod(name, JSONObject.class).invoke(o, json);
                } else {
                    o.getClass().getMethod(name, String.class).invoke(o, param.getStringValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void callFunctionWithMultiRSDKParams(int iPluginType, String pluginId,
            String name, Vector params) {
        try {
            Object o = getPluginByIdAndType(iPluginType, pluginId);
            // The Vector is passed through unchanged, so the plugin method must take a Vector
            // parameter.
            o.getClass().getMethod(name, Vector.class).invoke(o, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike callFunctionWithRSDKParam, a non-null param is always read as a map and passed as a
     * JSONObject, whatever its current type. "" is returned when anything fails.
     */
    public static String callReturnStringFunctionWithRSDKParam(int pluginType, String pluginId,
            String name, RSDKParam param) {
        String result = "";
        try {
            Object o = getPluginByIdAndType(pluginType, pluginId);
            if (param == null) {
                result = (String)o.getClass().getMethod(name).invoke(o);
            } else {
                JSONObject json = JsonUtil.mapToJSONObject(param.getMapValue());
                result = (String)o.getClass().getMethod(name, JSONObject.class).invoke(o, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns "" when the plugin or its public no-argument getPluginVersion is missing.
     */
    public static String getPluginVersion(int pluginType, String pluginId) {
        String result = "";
        try {
            Object obj = getPluginByIdAndType(pluginType, pluginId);
            result = (String)obj.getClass().getMethod("getPluginVersion").invoke(obj);
        } catch (Exception e) {
            PTLog.tag(TAG).e(
                    "Can not find PluginVersion by pluginId :" + pluginId + " and pluginType:"
                            + pluginType);
        }
        return result;
    }

    public static String getSDKVersion(int pluginType, String pluginId) {
        String ret = "";
        try {
            Object obj = getPluginByIdAndType(pluginType, pluginId);
            ret = (String)(obj.getClass().getMethod("getSDKVersion").invoke(obj));
        } catch (Exception e) {
            PTLog.tag(TAG).e(
                    "Can not find getSDKVersion by pluginId :" + pluginId + " and pluginType:"
                            + pluginType);
        }
        return ret;
    }

    /**
     * Reports the simple name of the loaded class, not a value from the plugin itself; "" when no
     * plugin is found.
     */
    public static String getPluginName(int iPluginType, String pluginId) {
        Object obj = null;
        try {
            obj = getPluginByIdAndType(iPluginType, pluginId);
            return obj.getClass().getSimpleName();
        } catch (Exception e) {
            PTLog.tag(TAG).e(
                    "Can not find PluginName by pluginId :" + pluginId + " and pluginType:"
                            + iPluginType);
        }
        return "";
    }

    /**
     * Returns "" when the id table is null or empty, and null when only this name is missing;
     * loadALLPlugin treats both as fatal.
     */
    public static String getSuportPluginId(String pluginName) {
        if (Wrapper._pluginIds == null || Wrapper._pluginIds.isEmpty()) {
            return "";
        }
        String plugId = Wrapper._pluginIds.get(pluginName);
        return plugId;
    }

    /**
     * A missing key logs and shows a long toast naming the key, then returns null. A null or empty
     * table returns "" with no toast.
     */
    public static String getSuportPluginname(String keyName) {
        if (Wrapper._pluginNames == null || Wrapper._pluginNames.isEmpty()) {
            return "";
        }
        String plugName = Wrapper._pluginNames.get(keyName);
        if (plugName == null) {
            Log.e("TIPS-getPlugName", "getSuportPluginname fail," + "KEY=" + keyName);
            Toast.makeText(sContext, "getSuportPluginname fail," + "KEY=" + keyName,
                    Toast.LENGTH_LONG).show();
        } else {
            Log.d("TIPS-getPlugName", plugName);
        }
        return plugName;
    }

    public static void setGLSurfaceView(GLSurfaceView gLSurfaceView) {
        // Setting a view makes runOnGLThread queue on its GL thread; passing null brings back the
        // handler-then-direct fallback.
        sGLSurfaceView = gLSurfaceView;
    }

    // Activity method
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each lifecycle method here calls every registered callback in registration order on the
        // calling thread. An exception from one callback is not caught, so the callbacks after it
        // miss that event.
        for (int i = 0; i < mActivityCallback.size(); i++) {
            IActivityCallback callback = (IActivityCallback)mActivityCallback.get(i);
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onRequestPermissionsResult(final int requestCode,
            final String[] permissions, final int[] grantResults) {
        for (int i = 0; i < mActivityCallback.size(); i++) {
            IActivityCallback callback = (IActivityCallback)mActivityCallback.get(i);
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void onCreate(Bundle bundle) {
        // Reaches only callbacks added before this call; one registered later never sees this
        // bundle.
        for (int i = 0; i < mActivityCallback.size(); i++) {
            IActivityCallback callback = (IActivityCallback)mActivityCallback.get(i);
            callback.onCreate(bundle);
        }
    }

    public static void onStart() {
        for (int i = 0; i < mActivityCallback.size(); i++) {
            IActivityCallback callback = (IActivityCallback)mActivityCallback.get(i);
            callback.onStart();
        }
    }

    public static void onPause() {
        for (int i = 0; i < mActivityCallback.size(); i++) {
            IActivityCallback callback = (IActivityCallback)mActivityCallback.get(i);
            callback.onPause();
        }
    }

    public static void onResume() {
        for (int i = 0; i < mActivityCallback.size(); i++) {
            IActivityCallback callback = (IActivityCallback)mActivityCallback.get(i);
            callback.onResume();
        }
    }

    public static void onNewIntent(Intent intent) {
        for (int i = 0; i < mActivityCallback.size(); i++) {
            IActivityCallback callback = (IActivityCallback)mActivityCallback.get(i);
            callback.onNewIntent(intent);
        }
    }

    public static void onStop() {
        for (int i = 0; i < mActivityCallback.size(); i++) {
            IActivityCallback callback = (IActivityCallback)mActivityCallback.get(i);
            callback.onStop();
        }
    }

    public static void onDestroy() {
        // Callbacks stay registered after onDestroy, since nothing in this class removes entries.
        for (int i = 0; i < mActivityCallback.size(); i++) {
            IActivityCallback callback = (IActivityCallback)mActivityCallback.get(i);
            callback.onDestroy();
        }
    }

    public static void onRestart() {
        for (int i = 0; i < mActivityCallback.size(); i++) {
            IActivityCallback callback = (IActivityCallback)mActivityCallback.get(i);
            callback.onRestart();
        }
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        for (int i = 0; i < mActivityCallback.size(); i++) {
            IActivityCallback callback = (IActivityCallback)mActivityCallback.get(i);
            callback.onWindowFocusChanged(hasFocus);
        }
    }

    public static void onBackPressed() {
        for (int i = 0; i < mActivityCallback.size(); i++) {
            IActivityCallback callback = (IActivityCallback)mActivityCallback.get(i);
            callback.onBackPressed();
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        for (int i = 0; i < mActivityCallback.size(); i++) {
            IActivityCallback callback = (IActivityCallback)mActivityCallback.get(i);
            callback.onConfigurationChanged(newConfig);
        }
    }

    public static void onSaveInstanceState(Bundle bundle) {
        for (int i = 0; i < mActivityCallback.size(); i++) {
            IActivityCallback callback = (IActivityCallback)mActivityCallback.get(i);
            callback.onSaveInstanceState(bundle);
        }
    }

    public static void setActivityCallback(IActivityCallback callback) {
        // No duplicate check is made, and the entry stays for the life of the process.
        mActivityCallback.add(callback);
    }

    protected static Object initPlugin(String name) {
        try {
            // The class is resolved before the context check, so a missing class is recorded as
            // ClassNotFoundException even when sContext is null.
            Class pluginClass = Class.forName(name.replace('/', '.'));
            if (sContext == null) {
                PTLog.tag(TAG).e("Plugin " + name + " wasn'tag initialized.");
                sLoadPluginExceptions.put(name, new Exception("context is null"));
                return null;
            }
            // Each plugin class must declare a constructor that takes exactly one Context; the
            // Activity from init is passed to it.
            Constructor constructor = pluginClass
                    .getDeclaredConstructor(new Class[] {
                        Context.class
                    });
            return constructor.newInstance(new Object[] {
                sContext
            });

        } catch (Exception e) {
            e.printStackTrace();
            // Stored under the slash-form name. An exception thrown inside the constructor arrives
            // wrapped by reflection, and getInitExceptionMsg reads that wrapped cause.
            sLoadPluginExceptions.put(name, e);
        }
        return null;
    }

    public static ArrayList<String> getPluginIdList(int iPluginType) {
        // Builds a new list of the ids held for the type, in the map's unspecified key order. A
        // type outside 0 to 7 gives an empty list, unlike getPluginByIdAndType, which falls back
        // to user plugins.
        ArrayList<String> list = new ArrayList<String>();
        switch (iPluginType) {
            case PLUGIN_TYPE_USER:
                list.addAll(_userPlugins.keySet());
                break;
            case PLUGIN_TYPE_IAP:
                list.addAll(_iapPlugins.keySet());
                break;
            case PLUGIN_TYPE_SHARE:
                list.addAll(_sharePlugins.keySet());
                break;
            case PLUGIN_TYPE_SOCIAL:
                list.addAll(_socialPlugins.keySet());
                break;
            case PLUGIN_TYPE_ANALYTICS:
                list.addAll(_analyticsPlugins.keySet());
                break;
            case PLUGIN_TYPE_PUSH:
                list.addAll(_pushPlugins.keySet());
                break;
            case PLUGIN_TYPE_CUSTOMERSERVICE:
                list.addAll(_customerServicePlugins.keySet());
                break;
            case PLUGIN_TYPE_ADS:
                list.addAll(_adsPlugins.keySet());
                break;
            default:
                break;
        }

        return list;
    }

    public static Context getContext() {
        return sContext;
    }

    public static HashMap<String, Exception> getLoadPluginExceptions() {
        // Returns the live map, not a copy, so changes made by the caller show up in later
        // getInitExceptionMsg results.
        return sLoadPluginExceptions;
    }

    public static String getInitExceptionMsg() {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, Exception> pair : sLoadPluginExceptions.entrySet()) {

            // Only the cause is reported, so entries without one, such as the "context is null"
            // exception from initPlugin, are skipped.
            Throwable throwable = pair.getValue().getCause();
            StackTraceElement[] elems = throwable == null ? null : throwable.getStackTrace();
            if (elems == null || elems.length == 0) {
                continue;
            }
            try {
                JSONArray traceArray = new JSONArray();
                traceArray.put(pair.getValue().getCause().getLocalizedMessage());
                for (StackTraceElement elem : elems) {
                    String packageName = elem.getClassName();
                    // Frames from Android framework, reflection and cocos2d-x packages are
                    // dropped, so the array keeps the plugin and app frames.
                    if (packageName.startsWith("android.app.") || packageName.startsWith("android.os.")
                        || packageName.startsWith("com.android.")
                        || packageName.startsWith("java.lang.reflect.") || packageName.startsWith("org.cocos2dx.")) {
                        continue;
                    }
                    traceArray.put(elem.getClassName() + "." + elem.getMethodName());
                    // The message takes the first slot, so each array holds at most 9 frames.
                    // Example: {"com/peltetra/framework/SomeUser": ["msg", "a.B.c", ...]}.
                    if (traceArray.length() >= 10) {
                        break;
                    }
                }
                jsonObject.put(pair.getKey(), traceArray);
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSONException abandons the whole result and returns its message in place of
                // the JSON text.
                return e.getMessage();
            }
        }
        return jsonObject.toString();
    }

    public static void runOnGLThread(Runnable runnable) {
        // Tries the GL view's queue first, then the GL handler; with neither, the runnable runs at
        // once on whatever thread called this.
        if (sGLSurfaceView != null) {
            sGLSurfaceView.queueEvent(runnable);
        } else if (sGLThreadHandler != null) {
            sGLThreadHandler.post(runnable);
        } else {
            PTLog.tag(TAG).i("call back invoked on main thread");
            runnable.run();
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        // After init, sContext is an Activity, so runOnUiThread runs the runnable at once when
        // already on the UI thread and posts it otherwise. With neither context nor handler, the
        // runnable is dropped.
        if (sContext != null && sContext instanceof Activity) {
            Activity activity = (Activity)sContext;
            activity.runOnUiThread(runnable);
        } else if (sMainThreadHandler != null) {
            sMainThreadHandler.post(runnable);
        }
    }

    public static void postOnMainThread(Runnable runnable) {
        // Prefers the handler, so the runnable is always queued behind pending messages, even when
        // called on the main thread; runOnUiThread is used only before a handler exists.
        if(sMainThreadHandler != null){
            sMainThreadHandler.post(runnable);
        } else {
            if (sContext != null && sContext instanceof Activity) {
                Activity activity = (Activity)sContext;
                activity.runOnUiThread(runnable);
            }
        }
    }
}
