/*
 * Exposes payment as a singleton that forwards calls to payment plugins through PluginWrapper,
 * always with type PLUGIN_TYPE_IAP and a plugin id chosen by the caller. A single-plugin payment
 * fills in default order fields and sets a static busy flag. That flag blocks further
 * single-plugin payments until resetPayState clears it. A multi-channel payment reads the custom
 * parameter string and either asks a server which plugin to use or opens a channel-picker
 * activity. Plain results reach the registered RSDKListener through the static onCallBack.
 * Asynchronous string results are matched to listeners stored under pluginId plus functionName.
 */
package com.peltetra.framework.java;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.peltetra.Util.PTLog;
import com.peltetra.Util.RSDKChecker;
import com.peltetra.Util.SdkHttpListener;
import com.peltetra.Util.SerializableMap;
import com.peltetra.framework.IAPWrapper;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.Wrapper;
import com.peltetra.framework.controller.RSDKStatus;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.ui.RSDKIAPActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IAP支付对外接口，Java平台外部调用类
 */

public class RSDKIAP {
    private static RSDKIAP _instance;
    /**
     * Receives every onCallBack. It is null until setListener runs, and results that arrive before
     * then are dropped.
     */
    private static RSDKListener _listener;
    /**
     * Keyed by pluginId followed by functionName, e.g. "p1" and "getX" give "p1getX". A new
     * registration for the same pair replaces the earlier listener, and entries are never removed
     * in this class.
     */
    private static Map<String, RSDKCustomFunctionListener> stringFunctionListenerContainer = new HashMap<>(); // RSDK自定义带返回值(String)的功能事件处理类
    /**
     * Set just before the single-plugin payForProduct dispatches and cleared only by
     * resetPayState. While it is true, further single-plugin payments are logged and ignored.
     */
    private static boolean _paying = false;

    /**
     * 单例获取RSDKIAP对象
     */
    public static RSDKIAP getInstance() {
        // Double-checked creation: the outer test skips the lock once the instance exists, and the
        // inner test stops a second thread that also saw null from building another instance.
        if (_instance == null) {
            synchronized (RSDKIAP.class) {
                if (_instance == null) {
                    _instance = new RSDKIAP();
                }
            }
        }
        return _instance;
    }

    /**
     * 构造函数
     */
    private RSDKIAP() {

    }

    //------------------------------------------------------------------------------------SDK接口------------------------------------------------------------------------------------

    /**
     * 注册RSDKListener事件
     *
     * 如果没有开启某些功能，可以忽略该步骤
     *
     * @param listener RSDKListener实例
     */
    public void setListener(RSDKListener listener) {
        _listener = listener;
    }

    /**
     * 用于唯一标示订单，选用。
     */
    public String getOrderId(String pluginId) {
        return PluginWrapper.callReturnStringFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_IAP, pluginId, "getOrderId", null);
    }

    /**
     * 支付接口,Java使用建议调用该方法
     *
     * @param pluginId 指定的插件标识
     * @param orders   订单信息，构造一个Map传入
     */
    public void payForProduct(String pluginId, Map<String, String> orders) {
        // Null orders are reported through RSDKChecker, nothing is sent and the busy flag is left
        // unchanged.
        if (orders == null) {
            RSDKChecker.showErrorMessage("支付失败，参数错误：orders不能为null");
            return;
        }
        // Until resetPayState is called, every later call ends here with only a debug log.
        if (_paying) {
            PTLog.tag("IAP").d("Purchase is in progress,please try again later");
            return;
        }
        // Blank or missing fields get defaults written into the caller's own map, e.g. an order
        // without Product_Count or Currency_Type leaves with "1" and "CNY". TextUtils.isEmpty
        // treats null and "" alike.
        if (TextUtils.isEmpty(orders.get("Product_Count"))) {
            orders.put("Product_Count", "1");
        }
        if (TextUtils.isEmpty(orders.get("Product_Type"))) {
            orders.put("Product_Type", "gold");
        }
        if (TextUtils.isEmpty(orders.get("Role_Name"))) {
            orders.put("Role_Name", "");
        }
        if (TextUtils.isEmpty(orders.get("Coin_Num"))) {
            orders.put("Coin_Num", "0");
        }
        if (TextUtils.isEmpty(orders.get("Role_Level"))) {
            orders.put("Role_Level", "1");
        }
        if (TextUtils.isEmpty(orders.get("Role_Vip_Level"))) {
            orders.put("Role_Vip_Level", "0");
        }
        if (TextUtils.isEmpty(orders.get("Currency_Type"))) {
            orders.put("Currency_Type", "CNY");
        }
        // Set before the plugin call, so a payForProduct re-entered during that call is already
        // ignored.
        _paying = true;
        PluginWrapper.callFunctionWithMapToHashtableParam(PluginWrapper.PLUGIN_TYPE_IAP, pluginId, "payForProduct", orders);
    }

    /**
     * 多渠道支付接口，配置了支付控制地址时由服务端决定支付插件，否则弹出支付渠道选择界面
     *
     * @param orders 订单信息，构造一个Map传入
     */
    public void payForProduct(Map<String, String> orders) {
        // This overload neither checks nor sets the busy flag used by the single-plugin version.
        // Defaults are filled before the route is chosen.
        if (orders == null) {
            RSDKChecker.showErrorMessage("支付失败，参数错误：orders不能为null");
            return;
        }
        if (TextUtils.isEmpty(orders.get("Product_Count"))) {
            orders.put("Product_Count", "1");
        }
        if (TextUtils.isEmpty(orders.get("Product_Type"))) {
            orders.put("Product_Type", "gold");
        }
        if (TextUtils.isEmpty(orders.get("Role_Name"))) {
            orders.put("Role_Name", "");
        }
        if (TextUtils.isEmpty(orders.get("Coin_Num"))) {
            orders.put("Coin_Num", "0");
        }
        if (TextUtils.isEmpty(orders.get("Role_Level"))) {
            orders.put("Role_Level", "1");
        }
        if (TextUtils.isEmpty(orders.get("Role_Vip_Level"))) {
            orders.put("Role_Vip_Level", "0");
        }
        if (TextUtils.isEmpty(orders.get("Currency_Type"))) {
            orders.put("Currency_Type", "CNY");
        }

        // The route depends only on whether the custom parameters contain the key
        // payment_control_url, e.g. "payment_control_url=x" goes to the server, and anything else
        // opens the picker.
        Map<String, String> params = splitCustomParams();
        if (params.containsKey("payment_control_url")) {
            paymentControl(orders, params.get("payment_control_url"));
        } else {
            showPayUI(orders);
        }
    }

    /**
     * Posts the order summary to the control URL. If the response JSON has a non-empty plugin_id,
     * that plugin becomes the platform's current pay plugin and receives the order. An empty
     * plugin_id only logs; malformed JSON or a failed request is reported as a pay failure.
     */
    private void paymentControl(final Map<String, String> orders, String url) {
        final Hashtable<String, String> info = formatOrdersInfo(orders, url);
        System.out.println(info);
        IAPWrapper.sendPaymentToServer(PluginWrapper.getContext(), info, false, new SdkHttpListener() {

            @Override
            public void onResponse(String response) {

                try {
                    PTLog.tag("IAP").d("ControlInfo : " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    String plugin_id = jsonObject.optString("plugin_id");
                    if (!TextUtils.isEmpty(plugin_id)) {
                        RSDKPlatform.getInstance().setCurrentPayPluginId(plugin_id);
                        // Calls PluginWrapper directly rather than payForProduct(String, Map), so
                        // the busy flag is neither checked nor set on this path.
                        PluginWrapper.callFunctionWithMapToHashtableParam(PluginWrapper.PLUGIN_TYPE_IAP, plugin_id, "payForProduct", orders);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onCallBack(IAPWrapper.PAYRESULT_FAIL, e.getMessage());
                }
            }

            @Override
            public void onError() {
                System.out.println("error");
                onCallBack(IAPWrapper.PAYRESULT_FAIL, "payment control request failed");
            }
        });
    }

    /**
     * Parses the custom parameter string as key=value pairs separated by ';', e.g. "a=1;b=2" gives
     * {a=1, b=2}, and a null or empty string gives an empty map. Each entry must contain '=', only
     * the text between the first and second '=' is kept as the value, and a repeated key
     * overwrites the earlier one.
     */
    private HashMap<String, String> splitCustomParams() {
        String customParams = Wrapper.getCustomParam();
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(customParams)) {
            String[] strings = customParams.split(";");
            for (String param : strings) {
                String[] params = param.split("=");
                paramsMap.put(params[0], params[1]);
            }
        }
        return paramsMap;
    }

    /**
     * Builds the server request: count is clamped to at least 1 and unit price to at least 0.01,
     * and money is their product with two decimals. E.g. price "6" with count "3" gives "18.00",
     * and price "0" with count "0" gives "0.01". Product_Count and Product_Price must hold
     * parseable numbers.
     */
    private Hashtable<String, String> formatOrdersInfo(Map<String, String> orders, String url) {
        String productId = orders.get("Product_Id");
        String productName = orders.get("Product_Name");
        String productPrice = orders.get("Product_Price");
        String count = orders.get("Product_Count");
        String roleId = orders.get("Role_Id");
        String roleName = orders.get("Role_Name");
        String roleLevel = orders.get("Role_Level");
        String roleVipLevel = orders.get("Role_Vip_Level");
        String serverId = orders.get("Server_Id");
        String productType = orders.get("Product_Type");
        String coinNum = orders.get("Coin_Num");
        String extraInfo = orders.get("EXT");

        // A missing EXT is sent as an empty private_data.
        if (extraInfo == null) {
            extraInfo = "";
        }
        int pCount = Integer.parseInt(count);
        if (pCount < 1) {
            pCount = 1;
        }
        float money = Float.parseFloat(productPrice);
        if (money < 0.01f) {
            money = 0.01f;
        }
        money *= pCount;
        String mStr = new DecimalFormat("0.00").format(money);
        String cStr = String.valueOf(pCount);
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("money", mStr);
        info.put("game_user_name", roleName);
        info.put("game_user_id", roleId);
        info.put("game_server_id", serverId);
        info.put("game_user_level", roleLevel);
        info.put("game_user_vip_level", roleVipLevel);
        info.put("product_id", productId);
        info.put("product_name", productName);
        info.put("coin_num", coinNum);
        info.put("product_type", productType);
        info.put("product_count", cStr);
        info.put("private_data", extraInfo);
        // A fixed platform marker, the control URL and the sub app id from RSDK go with every
        // request.
        info.put("os", "and");
        info.put("server_url", url);
        info.put("sub_app_id", RSDK.getSubAppId());
        return info;
    }

    /**
     * Opens RSDKIAPActivity with the orders wrapped in SerializableMap under "map" and the current
     * screen orientation under "orientation". The isPayUIShowing flag is set here, so repeat calls
     * return without launching a second picker while it stays true.
     */
    private void showPayUI(Map<String, String> orders) {
        if (RSDKStatus.isPayUIShowing) {
            return;
        }
        RSDKStatus.isPayUIShowing = true;
        Intent intent = new Intent(PluginWrapper.getContext(), RSDKIAPActivity.class);
        SerializableMap serializableMap = new SerializableMap();
        serializableMap.setMap(orders);
        Bundle bundle = new Bundle();
        bundle.putSerializable("map", serializableMap);
        bundle.putInt("orientation", PluginWrapper.getContext().getResources().getConfiguration().orientation);
        intent.putExtras(bundle);
        PluginWrapper.getContext().startActivity(intent);
    }

    /**
     * 重置支付状态
     */
    public void resetPayState() {
        // Must be called after each single-plugin payment ends, or every later single-plugin
        // payment is ignored.
        _paying = false;
    }

    /**
     * 获取指定插件的名字
     */
    public String getPluginName(String pluginId) {
        return PluginWrapper.getPluginName(PluginWrapper.PLUGIN_TYPE_IAP, pluginId);
    }

    /**
     * 获取当前SDK支持的支付插件标识
     *
     * @return 若当前支持X家支付渠道，将返回一个内含X个元素的ArrayList<String>实例
     */
    public ArrayList<String> getPluginId() {
        return PluginWrapper.getPluginIdList(PluginWrapper.PLUGIN_TYPE_IAP);
    }

    /**
     * 获取指定插件的版本号
     */
    public String getPluginVersion(String pluginId) {
        return PluginWrapper.getPluginVersion(PluginWrapper.PLUGIN_TYPE_IAP, pluginId);
    }

    /**
     * 获取指定插件的SDK版本号
     */
    public String getSDKVersion(String pluginId) {
        return PluginWrapper.getSDKVersion(PluginWrapper.PLUGIN_TYPE_IAP, pluginId);
    }

    /**
     * 设置调试模式开关
     *
     * @param enabled 是否开启
     */
    @Deprecated
    public void setDebugMode(boolean enabled) {
    }

    //------------------------------------------------------------------------------------Plugin接口------------------------------------------------------------------------------------

    /**
     * 自定义功能调用，主要用于拓展SDK接口
     *
     * @param pluginId     插件标识
     * @param functionName 自定义function名
     */
    public void callFunction(String pluginId, String functionName) {
        PluginWrapper.callFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_IAP, pluginId, functionName, null);
    }

    /**
     * 自定义功能调用，主要用于拓展SDK接口
     *
     * @param pluginId     插件标识
     * @param functionName 自定义function名
     * @param params       接口参数
     */
    public void callFunction(String pluginId, String functionName, RSDKParam... params) {
        // Exactly one RSDKParam is required. Null, none or several only log an error, and nothing
        // is sent.
        if (params == null || params.length != 1) {
            PTLog.tag("IAP").e("----------------调用自定义带参数方法时参数不能为null，请检查您的参数----------------");
        } else {
            PluginWrapper.callFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_IAP, pluginId, functionName, params[0]);
        }
    }

    /**
     * 自定义带bool返回的功能调用
     * 方法已删除
     */
    @Deprecated
    public boolean callBoolFunction(String pluginId, String functionName) {
        // Always returns false and reaches no plugin. The int and float variants below likewise
        // always return 0.
        return false;
    }

    /**
     * 自定义带bool返回的功能调用
     * 方法已删除
     */
    @Deprecated
    public boolean callBoolFunction(String pluginId, String functionName, RSDKParam... params) {
        return false;
    }

    /**
     * 自定义带int返回的功能调用
     * 方法已删除
     */
    @Deprecated
    public int callIntFunction(String pluginId, String functionName) {
        return 0;
    }

    /**
     * 自定义带int返回的功能调用
     * 方法已删除
     */
    @Deprecated
    public int callIntFunction(String pluginId, String functionName, RSDKParam... params) {
        return 0;
    }

    /**
     * 自定义带float返回的功能调用
     * 方法已删除
     */
    @Deprecated
    public float callFloatFunction(String pluginId, String functionName) {
        return 0;
    }

    /**
     * 自定义带float返回的功能调用
     * 方法已删除
     */
    @Deprecated
    public float callFloatFunction(String pluginId, String functionName, RSDKParam... params) {
        return 0;
    }

    /**
     * 自定义带String返回的功能调用
     *
     * @param pluginId     插件标识
     * @param functionName 自定义function名
     * @return 自定义function结果
     */
    public String callStringFunction(String pluginId, String functionName) {
        return PluginWrapper.callReturnStringFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_IAP, pluginId, functionName, null);
    }

    /**
     * 自定义带String返回的异步功能调用
     *
     * @param pluginId      插件标识
     * @param functionName  自定义function名
     * @param funcListeners 回调函数监听器
     */
    public void callStringFunction(String pluginId, String functionName, RSDKCustomFunctionListener funcListeners) {
        // The listener is stored before dispatch, so a reply delivered through
        // onCustomFunctionCallBack during the call can already find it. This overload returns
        // nothing itself.
        stringFunctionListenerContainer.put(pluginId + functionName, funcListeners);
        PTLog.tag("IapFunctionListener").d(pluginId + functionName);
        PluginWrapper.callFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_IAP, pluginId, functionName, null);
    }

    /**
     * 自定义带String返回的功能调用
     *
     * @param pluginId     插件标识
     * @param functionName 自定义function名
     * @param params       接口参数
     * @return 自定义function结果
     */
    public String callStringFunction(String pluginId, String functionName, RSDKParam... params) {
        // Returns "" for a wrong parameter count, the same value a plugin might return.
        if (params == null || params.length != 1) {
            PTLog.tag("IAP").e("----------------调用自定义带参数方法时参数不能为null，请检查您的参数----------------");
            return "";
        } else {
            return PluginWrapper.callReturnStringFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_IAP, pluginId, functionName, params[0]);
        }
    }

    /**
     * 自定义带String返回的功能调用
     *
     * @param pluginId      插件标识
     * @param functionName  自定义function名
     * @param funcListeners 回调函数监听器
     * @param params        接口参数
     */
    public void callStringFunction(String pluginId, String functionName, RSDKCustomFunctionListener funcListeners, RSDKParam... params) {
        // The parameter count is checked first, so a bad call registers no listener and leaves any
        // earlier one for this key in place.
        if (params == null || params.length != 1) {
            PTLog.tag("IAP").e("----------------调用自定义带参数方法时参数不能为null，请检查您的参数----------------");
            return;
        }
        stringFunctionListenerContainer.put(pluginId + functionName, funcListeners);
        PTLog.tag("IapFunctionListener").d(pluginId + functionName);
        PluginWrapper.callFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_IAP, pluginId, functionName, params[0]);
    }

    /**
     * SDK接口回调
     *
     * @param code 返回码
     * @param msg  返回的数据
     */
    public static void onCallBack(int code, String msg) {
        // Without a registered listener the result is discarded.
        if (_listener != null) {
            _listener.onCallBack(code, msg);
        }
    }

    /**
     * 插件回调监听，用于回调带有返回值的方法
     *
     * @param key       回调key
     * @param returnMsg 返回信息
     */
    public static void onCustomFunctionCallBack(String key, String returnMsg) {
        // Looks the listener up by the same concatenated key used at registration. An unknown key
        // is ignored, and the entry stays, so later callbacks with the same key reach it again.
        if (key != null) {
            RSDKCustomFunctionListener listener = stringFunctionListenerContainer.get(key);
            if (listener != null) {
                listener.onCallBack(returnMsg);
            }
        } else {
            System.out.println("RSDKCustomFunctionListener is null");
        }
    }
}
