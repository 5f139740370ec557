/*
 * Manages user login across the plugins of type PLUGIN_TYPE_USER and remembers in the static
 * mCurrentLoginPluginId which plugin the user logged in with. A login call, or a pick in the
 * plugin chooser dialog, records that id. Most query methods then prefer the recorded id over the
 * one they are given, while isFunctionSupported and the parameterised custom-function methods
 * prefer the given id and fall back to the recorded one. Results flow back through the static
 * onCallBack to one shared RSDKListener, and deferred custom-function answers flow through
 * onCustomFunctionCallBack to listeners keyed by pluginId + functionName.
 */
package com.peltetra.framework.java;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.peltetra.Util.PTLog;
import com.peltetra.Util.ResourcesUtil;
import com.peltetra.framework.GameUserInfo;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.Wrapper;
import com.peltetra.framework.controller.impl.RSDKPlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RSDK User功能接口封装类.
 * RSDK用户相关功能都集中在该类中
 */
@SuppressWarnings("JavadocReference")
public class RSDKUser {
    private static RSDKUser _instance;
    private static RSDKListener _listener;
    private static Map<String, RSDKCustomFunctionListener> stringFunctionListenerContainer = new HashMap<String, RSDKCustomFunctionListener>();
    /**
     * Stays null until a login or a dialog pick. TextUtils.isEmpty treats null and "" alike, so
     * until then the fallbacks below use the argument.
     */
    private static String mCurrentLoginPluginId;

    private RSDKUser() {
    }

    public static RSDKUser getInstance() {
        if (_instance == null) {
            synchronized (RSDKUser.class) {
                if (_instance == null) {
                    _instance = new RSDKUser();
                }
            }
        }

        return _instance;
    }

    /**
     * 获取当前项目集成的所有插件id列表
     */
    public ArrayList<String> getPluginId() {
        return PluginWrapper.getPluginIdList(PluginWrapper.PLUGIN_TYPE_USER);
    }

    /**
     * 登录(用户中心). 根据当前插件注册用户
     */
    public void login(String pluginId) {
        // The id is recorded before the login call, so state queries made during or after it go to
        // this plugin.
        mCurrentLoginPluginId = pluginId;
        PluginWrapper.login(pluginId);
    }

    /**
     * 登录(用户中心). 根据当前插件注册用户
     *
     * @param userId  用户ID
     * @param session 令牌
     */
    public void login(String pluginId, String userId, String session) {
        mCurrentLoginPluginId = pluginId;
        PluginWrapper.login(pluginId);
    }

    /**
     * 登录(用户中心). 弹出登录插件选择列表
     */
    public void login(String showName, String channel_list_dialog) {
        showMultiLoginView(showName, channel_list_dialog);
    }

    /**
     * Builds one list row per user plugin config, in config order, so the clicked row index i also
     * indexes _userPluginConf.
     */
    private void showMultiLoginView(String message, String title) {

        // The context is cast to Activity, so this works only when PluginWrapper holds an
        // Activity; otherwise the cast throws ClassCastException.
        Activity mActivity = (Activity) PluginWrapper.getContext();
        final List<Map<String, String>> _userPluginConf = Wrapper.getPluginConf(PluginWrapper.PLUGIN_TYPE_USER);
        final Dialog alertDialog = new Dialog(mActivity);

        ListView listView;
        LayoutInflater inflater = mActivity.getLayoutInflater();
        @SuppressWarnings("UnnecessaryLocalVariable")
        View layout = inflater.inflate(ResourcesUtil.getLayoutId(mActivity, "dialog_rsdk_user"), null);

        //绑定Layout里面的ListView
        listView = (ListView) layout.findViewById(ResourcesUtil.getId(mActivity, "dialog_rsdk_user_listView"));


        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

        for (Map<String, String> itemConfig : _userPluginConf) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // The icon resource name is built from the plugin class name and lowercased, e.g.
            // pluginClassName "Demo" gives "rsdk_user_icon_demo".
            map.put("ItemImage", ResourcesUtil.getDrawableId(mActivity, ("rsdk_user_icon_" + itemConfig.get("pluginClassName")).toLowerCase()));//插件图标的资源ID
            // The keys ItemImage and ItemText must match the from array given to the SimpleAdapter
            // below, or their values are not bound to the row views.
            map.put("ItemText", itemConfig.get("showName"));//插件显示名称
            listItem.add(map);
        }

        //生成适配器的Item和动态数组对应的元素
        SimpleAdapter listItemAdapter = new SimpleAdapter(mActivity,
                listItem,//数据源
                ResourcesUtil.getLayoutId(mActivity, "item_listview_rsdk_user"),//ListItem的XML实现
                //动态数组与ListItem对应的子项
                new String[]{"ItemImage", "ItemText"},
                //ListItem的XML文件里面的ImageView和TextView ID
                new int[]{ResourcesUtil.getId(mActivity, "item_listview_rsdk_user_imageView"),
                        ResourcesUtil.getId(mActivity, "item_listview_rsdk_user_des")});


        //添加并且显示
        listView.setAdapter(listItemAdapter);

        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The dialog is dismissed first. The chosen id is then stored both here and in
                // RSDKPlatform before login, which stores it here once more.
                alertDialog.dismiss();
                mCurrentLoginPluginId = _userPluginConf.get(i).get("pluginId");
                RSDKPlatform.getInstance().setCurrentLoginPluginId(_userPluginConf.get(i).get("pluginId"));
                PTLog.tag("TIPS").e("choose plugin : " + _userPluginConf.get(i).get("pluginId"));
                RSDKUser.getInstance().login(_userPluginConf.get(i).get("pluginId"));
            }
        });


        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(layout);

        Window window = alertDialog.getWindow();
        // A fully transparent colour replaces the dialog window's
        // default background.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wl = alertDialog.getWindow().getAttributes();
        // A dimAmount of 0 on the window attributes asks for no darkening behind the dialog.
        wl.dimAmount = 0f;
        alertDialog.show();
    }

    /**
     * 检查登录状态.
     */
    public boolean isLogined(String pluginId) {
        // Prefers the recorded login plugin over the argument: with mCurrentLoginPluginId "a",
        // isLogined("b") asks about "a"; "b" is used only before any login. The getters below
        // follow the same rule.
        return PluginWrapper.isLogined(TextUtils.isEmpty(mCurrentLoginPluginId) ? pluginId : mCurrentLoginPluginId);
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
     * 获取当前登录用户的ID
     *
     * @return 用户的ID
     */
    public String getUserID(String pluginId) {
        return PluginWrapper.getUserID(TextUtils.isEmpty(mCurrentLoginPluginId) ? pluginId : mCurrentLoginPluginId);
    }

    /**
     * 获取当前登录用户的ID(带下滑线前缀)
     *
     * @return 用户的ID(带下滑线前缀)
     */
    public String getUserIDWithPrefix(String pluginId) {
        return PluginWrapper.getUserIDWithPrefix(TextUtils.isEmpty(mCurrentLoginPluginId) ? pluginId : mCurrentLoginPluginId);
    }

    /**
     * 获取当前登录用户的ID的前缀
     *
     * @return 用户ID的前缀
     */
    public String getUserIDPrefix(String pluginId) {
        return PluginWrapper.getUserIDPrefix(TextUtils.isEmpty(mCurrentLoginPluginId) ? pluginId : mCurrentLoginPluginId);
    }

    /**
     * 获取当前登录用户的类型
     *
     * @return 用户的类型
     */
    public String getLoginUserType(String pluginId) {
        return PluginWrapper.getLoginUserType(TextUtils.isEmpty(mCurrentLoginPluginId) ? pluginId : mCurrentLoginPluginId);
    }

    /**
     * 获取插件的名称
     *
     * @return 插件名称
     */
    public String getPluginName(String pluginId) {
        return PluginWrapper.getPluginName(PluginWrapper.PLUGIN_TYPE_USER, TextUtils.isEmpty(mCurrentLoginPluginId) ? pluginId : mCurrentLoginPluginId);
    }

    /**
     * 由pluginId指定来获取插件的版本信息
     *
     * @return 版本信息
     */
    public String getPluginVersion(String pluginId) {
        return PluginWrapper.getPluginVersion(PluginWrapper.PLUGIN_TYPE_USER, TextUtils.isEmpty(mCurrentLoginPluginId) ? pluginId : mCurrentLoginPluginId);
    }

    /**
     * 获取SDK的版本信息
     *
     * @return SDK的版本信息
     */
    public String getSDKVersion(String pluginId) {
        return PluginWrapper.getSDKVersion(PluginWrapper.PLUGIN_TYPE_USER, TextUtils.isEmpty(mCurrentLoginPluginId) ? pluginId : mCurrentLoginPluginId);
    }

    /**
     * 是否支持指定的自定义函数
     *
     * @param pluginId     插件的Id
     * @param functionName 功能函数名
     * @return 是否支持
     */
    public boolean isFunctionSupported(String pluginId, String functionName) {
        // Here the order is reversed: a non-empty argument wins, and the recorded login plugin is
        // used only when pluginId is null or empty.
        return PluginWrapper.isFunctionSupported(PluginWrapper.PLUGIN_TYPE_USER, TextUtils.isEmpty(pluginId) ? mCurrentLoginPluginId : pluginId, functionName);
    }


    /**
     * 由pluginId指定来调用自定义函数
     *
     * @param pluginId     插件的Id
     * @param functionName 自定义函数的名称
     */
    public void callFunction(String pluginId, String functionName) {
        // Unlike the overload below, this passes the plugin id as given, with no fallback to the
        // recorded login plugin.
        PluginWrapper.callFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_USER, pluginId, functionName, null);
    }

    /**
     * 由pluginId指定来调用自定义函数
     *
     * @param pluginId     插件的Id
     * @param functionName 自定义函数的名称
     * @param param        可变参数
     */
    public void callFunction(String pluginId, String functionName, RSDKParam... param) {
        pluginId = TextUtils.isEmpty(pluginId) ? mCurrentLoginPluginId : pluginId;
        // The length check rejects both an empty argument list and more than one argument, because
        // exactly param[0] is forwarded.
        if (null == param || param.length != 1)
            PTLog.tag("User").e("----------------调用自定义带参数方法时参数不能为null，请检查您的参数----------------");
        else
            PluginWrapper.callFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_USER, pluginId, functionName, param[0]);
    }


    public String callStringFunction(String pluginId, String functionName) {
        return PluginWrapper.callReturnStringFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_USER, TextUtils.isEmpty(pluginId) ? mCurrentLoginPluginId : pluginId, functionName, null);
    }

    public void callStringFunction(String pluginId, String functionName, RSDKCustomFunctionListener listener) {
        // The key uses pluginId exactly as given, with no fallback, so onCustomFunctionCallBack
        // must receive the same raw pluginId + functionName; e.g. "a" + "pay" is stored as "apay".
        stringFunctionListenerContainer.put(pluginId + functionName, listener);
        PTLog.tag("UserFuntionListener").d(pluginId + functionName);
        PluginWrapper.callFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_USER, pluginId, functionName, null);
    }

    public String callStringFunction(String pluginId, String functionName, RSDKParam... param) {
        pluginId = TextUtils.isEmpty(pluginId) ? mCurrentLoginPluginId : pluginId;
        if (null == param || param.length != 1) {
            PTLog.tag("User").e("----------------调用自定义带参数方法时参数不能为null，请检查您的参数----------------");
            // Returns "" instead of calling the plugin when the argument count is not exactly one.
            return "";
        } else {
            return PluginWrapper.callReturnStringFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_USER, pluginId, functionName, param[0]);
        }
    }


    public void callStringFunction(String pluginId, String functionName, RSDKCustomFunctionListener listener, RSDKParam... param) {
        if (null == param || param.length != 1)
            PTLog.tag("User").e("----------------调用自定义带参数方法时参数不能为null ，请检查您的参数----------------");
        else {
            // The fallback is applied before the key is built, so with an empty pluginId and
            // recorded id "a", the listener for "pay" is stored under "apay".
            pluginId = TextUtils.isEmpty(pluginId) ? mCurrentLoginPluginId : pluginId;
            stringFunctionListenerContainer.put(pluginId + functionName, listener);
            PTLog.tag("UserFuntionListener").d(pluginId + functionName);
            PluginWrapper.callFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_USER, pluginId, functionName, param[0]);
        }
    }

    public boolean callBoolFunction(String pluginId, String functionName){
        return false;
    }

    public boolean callBoolFunction(String pluginId, String functionName, RSDKParam... param){
        return false;
    }

    public float callFloatFunction(String pluginId, String functionName){
        return 0;
    }

    public float callFloatFunction(String pluginId, String functionName, RSDKParam... param){
        return 0;
    }

    public int callIntFunction(String pluginId, String functionName){
        return 0;
    }

    public int callIntFunction(String pluginId, String functionName, RSDKParam... param){
        return 0;
    }

    /**
     * Forwards to the single shared listener; when none is set, the result is only printed to
     * standard output and is otherwise lost.
     */
    public static void onCallBack(int code, String jsonParam) {
        if (_listener != null) {
            System.out.print("rsdk callback:" + jsonParam + " listener ---- " + _listener);
            _listener.onCallBack(code, jsonParam);
        } else System.out.print("rsdk callback: user listener is null");
    }

    /**
     * Looks up the listener stored under tag. Listeners are not removed after they fire, so repeat
     * callbacks with the same tag reach them again.
     */
    public static void onCustomFunctionCallBack(String tag, String params) {
        if (null != tag) {
            RSDKCustomFunctionListener listener = stringFunctionListenerContainer.get(tag);
            if (listener != null)
                listener.onCallBack(params);
        } else System.out.println("RSDKCustomFunctionListener is null");
    }

    public static void setGameUserInfo(String pluginId, GameUserInfo gameUserInfo) {
        // Although static, this reads the same recorded login plugin as the instance methods when
        // pluginId is empty.
        pluginId = TextUtils.isEmpty(pluginId) ? mCurrentLoginPluginId : pluginId;
        PluginWrapper.setGameUserInfo(pluginId, gameUserInfo);
    }

    /**
     * Returns null before any login has recorded a plugin.
     */
    public String getCurrentLoginPluginId() {
        return mCurrentLoginPluginId;
    }

    /**
     * 设置是否打开SDK的调试模式（当前不做任何处理）
     *
     * @param debug 调试模式开关
     */
    public void setDebugMode(boolean debug) {
    }

}
