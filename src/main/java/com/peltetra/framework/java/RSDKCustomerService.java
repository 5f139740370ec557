/*
 * Customer-service facade that forwards calls to PluginWrapper under PLUGIN_TYPE_CUSTOMERSERVICE, with pn choosing
 * the plugin. The show methods pass either the caller's map as one object argument or a
 * conversation id as a string with no map. Custom string functions can register a listener in a
 * static map under pn + functionName before forwarding. onCustomFunctionCallBack later matches the
 * reported name against that map to deliver the data. This map is separate from the one in
 * RSDKAds, so a result must arrive through this class to reach a listener registered here.
 */
package com.peltetra.framework.java;

import com.peltetra.Util.PTLog;
import com.peltetra.framework.PluginWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 客户服务类
 */
public class RSDKCustomerService {
    private static final String TAG = "RSDKCustomerService";
    private static RSDKCustomerService _instance = null;
    /**
     * The key is plain concatenation, so different pn/function pairs can share a key. A later
     * registration replaces an earlier one, and entries are never removed by this class.
     */
    private static Map<String, RSDKCustomFunctionListener> stringFunctionListenerContainer = new HashMap<String, RSDKCustomFunctionListener>();

    private RSDKCustomerService() {
    }

    /**
     * Double-checked creation under the class lock.
     */
    public static RSDKCustomerService getInstance() {
        if (_instance == null) {
            synchronized (RSDKCustomerService.class) {
                if (_instance == null) {
                    _instance = new RSDKCustomerService();
                }
            }
        }
        return _instance;
    }

    public void showCustomerService(String pn, Map<String, String> params) {
        // The map travels as a single object argument; null is forwarded as is.
        PluginWrapper.callFunctionWithOneObjectParam(PluginWrapper.PLUGIN_TYPE_CUSTOMERSERVICE, pn, "showCustomerService", params);
    }

    public void showContactus(String pn, Map<String, String> params) {
        PluginWrapper.callFunctionWithOneObjectParam(PluginWrapper.PLUGIN_TYPE_CUSTOMERSERVICE, pn, "showContactus", params);
    }

    public void showHelp(String pn, Map<String, String> params) {
        PluginWrapper.callFunctionWithOneObjectParam(PluginWrapper.PLUGIN_TYPE_CUSTOMERSERVICE, pn, "showHelp", params);
    }

    public void showFAQ(String pn, Map<String, String> params) {
        PluginWrapper.callFunctionWithOneObjectParam(PluginWrapper.PLUGIN_TYPE_CUSTOMERSERVICE, pn, "showFAQ", params);
    }

    public void showFAQs(String pn, String conversationId) {
        // The conversation id goes in the string slot, and the map slot is always null.
        PluginWrapper.callFunctionWithStringAndMapParam(PluginWrapper.PLUGIN_TYPE_CUSTOMERSERVICE, pn, "showFAQs", conversationId, null);
    }

    public void showChatService(String pn, String conversationId) {
        PluginWrapper.callFunctionWithStringAndMapParam(PluginWrapper.PLUGIN_TYPE_CUSTOMERSERVICE, pn, "showChatService", conversationId, null);
    }


    public void callFunction(String pn, String functionName) {

        PluginWrapper.callFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_CUSTOMERSERVICE, pn, functionName, null);
    }

    public void callFunction(String pn, String functionName, RSDKParam... params) {
        // A call without parameters is logged and nothing is sent; one or several are forwarded.
        if (params == null || params.length == 0) {
            PTLog.tag("CustomerService").e("----------------调用自定义带参数方法时参数不能为null，请检查您的参数----------------");
            return;
        }
        if (params.length == 1) {
            PluginWrapper.callFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_CUSTOMERSERVICE, pn, functionName, params[0]);
        } else if (params.length > 1) {
            Vector<RSDKParam> rs = new Vector<RSDKParam>();
            for (int i = 0; i < params.length; i++) {
                rs.add(params[i]);
            }
            PluginWrapper.callFunctionWithMultiRSDKParams(PluginWrapper.PLUGIN_TYPE_CUSTOMERSERVICE, pn, functionName, rs);

        }

    }

    public String callStringFunction(String pn, String functionName) {

        return PluginWrapper.callReturnStringFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_CUSTOMERSERVICE, pn, functionName, null);
    }

    public String callStringFunction(String pn, String functionName, RSDKParam... params) {
        // A rejected parameter count returns "" instead of calling the plugin.
        if (params == null || params.length != 1) {
            PTLog.tag("CustomerService").e("----------------调用自定义带参数方法时参数不能为null，请检查您的参数----------------");
            return "";
        }

        return PluginWrapper.callReturnStringFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_CUSTOMERSERVICE, pn, functionName, params[0]);
    }

    public void callStringFunction(String pn, String functionName, RSDKCustomFunctionListener _listener) {
        // The listener is stored before forwarding, so a result reported during the call can
        // already be matched.
        stringFunctionListenerContainer.put(pn + functionName, _listener);
        PTLog.tag("CustomerServFunctionListener").d(pn + functionName);
        PluginWrapper.callFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_CUSTOMERSERVICE, pn, functionName, null);

    }

    public void callStringFunction(String pn, String functionName, RSDKCustomFunctionListener _listener, RSDKParam... params) {
        if (params == null || params.length != 1) {
            PTLog.tag("CustomerService").e("----------------调用自定义带参数方法时参数不能为null ，请检查您的参数----------------");
            // On rejected parameters no listener is registered.
            return;
        }
        stringFunctionListenerContainer.put(pn + functionName, _listener);
        PTLog.tag("CustomerServFunctionListener").d(pn + functionName);
        PluginWrapper.callFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_CUSTOMERSERVICE, pn, functionName, params[0]);
    }

    public static void onCustomFunctionCallBack(String name, String data) {
        if (name == null) {
            // A null name is only logged; the lookup then finds nothing, since concatenated keys
            // are never null.
            System.out.println("RSDKCustomFunctionListener is null");
        }
        for (Map.Entry<String, RSDKCustomFunctionListener> tmp : stringFunctionListenerContainer.entrySet()) {
            // Every registered key and listener is printed to standard output on each callback.
            System.out.println("Key = " + tmp.getKey() + ", Value = " + tmp.getValue());
        }
        RSDKCustomFunctionListener listener = stringFunctionListenerContainer.get(name);
        if (listener != null) {
            // The listener is not removed after firing, so repeated callbacks with the same name
            // reach it again.
            listener.onCallBack(data);
        }
    }

    public ArrayList<String> getPluginId() {
        // Ids of the customer-service plugins, as reported by PluginWrapper.
        return PluginWrapper.getPluginIdList(PluginWrapper.PLUGIN_TYPE_CUSTOMERSERVICE);

    }

    public String getPluginName(String pn) {
        return PluginWrapper.getPluginName(PluginWrapper.PLUGIN_TYPE_CUSTOMERSERVICE, pn);
    }

    public String getPluginVersion(String pn) {
        return PluginWrapper.getPluginVersion(PluginWrapper.PLUGIN_TYPE_CUSTOMERSERVICE, pn);
    }

    public String getSDKVersion(String pn) {
        return PluginWrapper.getSDKVersion(PluginWrapper.PLUGIN_TYPE_CUSTOMERSERVICE, pn);
    }

}
