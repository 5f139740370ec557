/*
 * Static helpers for in-app purchases that hold no state of their own. Plugin results reach
 * RSDKIAP's callbacks on the main thread through PluginWrapper.postOnMainThread. Purchase
 * arguments are packed into a Hashtable keyed by the names the server expects. Order-id requests
 * and payment reports are handed straight to WrapperUtil. The server's order-id reply, a JSON text
 * with a "status" and an optional "data" object, is unpacked into a GetOrderIdCallbackDataInfo, or
 * null when it is unusable.
 */
package com.peltetra.framework;

import android.content.Context;

import com.peltetra.Util.PTLog;
import com.peltetra.Util.SdkHttpListener;
import com.peltetra.Util.WrapperUtil;
import com.peltetra.framework.java.RSDKIAP;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPWrapper {
    /**
     * Result codes that plugins pass as curRet to onPayResult; they run from 0 to 8 and reach
     * RSDKIAP.onCallBack unchanged.
     */
    public static final int PAYRESULT_SUCCESS = 0;
    public static final int PAYRESULT_FAIL = 1;
    public static final int PAYRESULT_CANCEL = 2;
    public static final int PAYRESULT_NETWORK_ERROR = 3;
    public static final int PAYRESULT_PRODUCTIONINFOR_INCOMPLETE = 4;
    public static final int PAYRESULT_INIT_SUCCESS = 5;
    public static final int PAYRESULT_INIT_FAIL = 6;
    public static final int PAYRESULT_NOW_PAYING = 7;
    public static final int PAYRESULT_RECHARGE_SUCCESS = 8;
    public static void onPayResult(InterfaceIAP pluginIAP, final int curRet, String curMsg){
        // A null message becomes an empty string, so RSDKIAP.onCallBack never receives null from
        // this path.
        if (null == curMsg) curMsg = "";
        // The anonymous Runnable can only capture effectively final locals, and it runs later on
        // the main thread rather than on the caller's thread.
        final String finalCurMsg = curMsg;
        PluginWrapper.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                RSDKIAP.onCallBack(curRet, finalCurMsg);
            }
        });
    }

    /**
     * Unlike onPayResult, curMsg is passed through as given, so a null here reaches
     * onCustomFunctionCallBack as null.
     */
    public static void onCustomFunctionResult(InterfaceIAP pluginIAP,final String curKey, final String curMsg){
        PluginWrapper.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                RSDKIAP.onCustomFunctionCallBack(curKey, curMsg);
            }
        });
    }

    /**
     * Arguments map to server keys by position, and several keys differ from the parameter names:
     * userLV goes to "user_id", productNum to "coin_num", gameparameter to "product_type" and
     * buyNum to "product_count".
     */
    public static Hashtable<String, String> formatPayRequestData(String money, String gameUserID,
                                                                 String gameServerId, String userLV,
                                                                 String productID, String productName,
                                                                 String productNum, String gameparameter,
                                                                 String buyNum, String privateInfo) {
        Hashtable<String, String> param = new Hashtable<String, String>();
        try {
            param.put("money", money);
            param.put("game_user_id", gameUserID);
            param.put("game_server_id", gameServerId);
            param.put("user_id", userLV);
            param.put("product_id", productID);
            param.put("product_name", productName);
            param.put("coin_num", productNum);
            param.put("product_type", gameparameter);
            param.put("product_count", buyNum);
            param.put("private_data", privateInfo);
            // Every request built here carries this fixed "os" value.
            param.put("os", "and");
            return param;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    public static void getPayOrderId(final Context context, Hashtable<String, String> request, final SdkHttpListener listener){
        // Only logs under the "IAP" tag; the request itself and the listener callback are handled
        // entirely by WrapperUtil.
        PTLog.tag("IAP").d("getPayOrderId() invoked");
        WrapperUtil.getPayOrderId(context,request,listener);
    }

    public static void sendPaymentToServer(Context context, Hashtable<String, String> param, boolean isAsync,
                                           SdkHttpListener listener) {
        // isAsync and the listener are passed through unchanged; this wrapper adds nothing to the
        // call.
        WrapperUtil.sendPaymentToServer(context, param, isAsync, listener);
    }

    /**
     * Same parsing as the single-argument overload, but failures are also reported through
     * callback.onFailed with code 0. A reply of {"status":"fail"} calls onFailed with "status
     * fail,retData:" plus the raw text and returns null. A reply of {"status":"ok"} with no "data"
     * returns null without calling the callback, and success never calls the callback at all.
     */
    @Deprecated
    public static GetOrderIdCallbackDataInfo handlerGetOrderIdDataFromServer(String data , final IPayCallback callback){
        JSONObject retDataObject;
        try {
            retDataObject = new JSONObject(data);
            String status = retDataObject.optString("status");
            if (status == null || !status.equals("ok")) {
                callback.onFailed(0, "status fail,retData:" + data);
                return null;
            }
            GetOrderIdCallbackDataInfo orderInfo = null;
            if (retDataObject.has("data")) {
                // optJSONObject yields null when "data" is not an object, and formatData then
                // receives that null.
                JSONObject orderData = retDataObject.optJSONObject("data");
                orderInfo = GetOrderIdCallbackDataInfo.formatData(orderData);
            }
            return orderInfo;
        } catch (JSONException e) {
            callback.onFailed(0, e.getMessage());
            return null;
        }
    }
    /**
     * Bad status, malformed JSON and a missing "data" key all return null, so the caller cannot
     * tell these cases apart.
     */
    public static GetOrderIdCallbackDataInfo handlerGetOrderIdDataFromServer(String data){
        JSONObject retDataObject;
        try {
            retDataObject = new JSONObject(data);
            String status = retDataObject.optString("status");
            if (status == null || !status.equals("ok")) {
                return null;
            }
            GetOrderIdCallbackDataInfo orderInfo = null;
            if (retDataObject.has("data")) {
                JSONObject orderData = retDataObject.optJSONObject("data");
                orderInfo = GetOrderIdCallbackDataInfo.formatData(orderData);
            }
            return orderInfo;
        } catch (JSONException e) {
            return null;
        }
    }

}
