/*
 * Places a payment order and reports the payment result to the game's pay server through the
 * inherited jsonRequest. getOrder posts player, server and item details under request id 801. The
 * caller then runs the payment and passes its result to pay, which posts it under id 802.
 * jsonRequestHandle receives both replies and writes what it finds into the inherited map field,
 * always putting the reply status under "code".
 */
package com.gh.platform.action;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.sdk.dto.GHGpPayItem;
import com.gh.platform.pay.gp.Base64;
import com.gh.sdk.util.GHLog;
import com.gh.sdk.util.GHTimeUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 支付宝ACTION
 */
public class AliPayAction extends GHAction {

    //TAG
    private static final String TAG = "AliPayAction";

    /**
     * 构造方法
     */
    public AliPayAction(Context context) {
        super(context);
    }

    public void getOrder(GHGpPayItem mGHGpPayItem) {
        HashMap<String, String> bodyMap = new HashMap<>();
        // Machine id, session, token, server code and role id are read from GHAppInfo on each
        // call, not cached.
        String machineID = GHAppInfo.getInstance().getMachineID(context);
        GHAppInfo utils = GHAppInfo.getInstance();
        String sessionid = utils.getUserInfo(context).getSessionid();
        String token = utils.getUserInfo(context).getToken();
        String gamecode = utils.getGameCode(context);
        String servercode = utils.getServer(context).getServercode();
        String pid = "test_pay_id";
        String payType = "test_pay_type_1";
        String roleid = utils.getRoleInfo(context).getRoleId();
        String timestamp = GHTimeUtil.getTimestamp();
        String game = GHAppInfo.getInstance().getPluginParams(context).getGameName();
        String platform = utils.getPlatform(context);
        String description = mGHGpPayItem.getDescription();
        String itemid = mGHGpPayItem.getId();

        bodyMap.put("machineid", machineID);//设备id
        bodyMap.put("sessionid", sessionid);
        bodyMap.put("token", token);
        bodyMap.put("payType", payType);
        bodyMap.put("pid", pid);

        bodyMap.put("gamecode", gamecode);
        bodyMap.put("servercode", servercode);

        bodyMap.put("comefrom", "android");
        bodyMap.put("roleid", roleid);
        bodyMap.put("timestamp", timestamp);
        bodyMap.put("platform", platform);
        bodyMap.put("itemid", itemid);
        bodyMap.put("gameName", game);
        bodyMap.put("description", description);
        bodyMap.put("activeDescription", "activeDescription");//默认值
        // 801 is the request id that jsonRequestHandle switches on.
        GHPostBean ghPostBean = new GHPostBean("https://pay.gamesite.example/aliPay/order", 801, bodyMap);
        jsonRequest(ghPostBean);
    }

    /**
     * 请求回调
     */
    @Override
    public void jsonRequestHandle(JSONObject response, int code, int status, GHPostBean bean) {
        map.put("code", status);
        switch (code) {
            case 801:
                // Success is tested against the literal 1000, so setDefault_code does not change
                // this case, unlike case 802.
                if (status == 1000) {
                    String data = response.optString("data");
                    String gdOrderid = response.optString("gdOrderid");
                    // This local map shadows the inherited field, which is why the result line
                    // writes through this.map; the inner map is serialized with fastjson into a
                    // single JSON string under "result".
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("data", data);
                    map.put("gdOrderid", gdOrderid);
                    this.map.put("result", com.alibaba.fastjson.JSON.toJSONString(map));
                }

                break;

            case 802:
                System.out.println("alipayre:" + response.toString());
                String message = response.optString("message");
                map.put("message", message);
                // pay stored sdkStatus in the bean's data, so the handler gets back the status the
                // caller passed in.
                map.put("sdkStatus", bean.getData().get("sdkStatus"));
                // epoint is taken from the reply only on success; any other status records 0.
                if (status == default_code) {
                    int epoint = response.optInt("epoint");
                    map.put("epoint", epoint);
                } else {
                    map.put("epoint", 0);
                }
                break;

        }
    }

    //pay
    public void pay(String resultStatus, String resultall, int sdkstatus) {
        HashMap<String, String> parmsMap = new HashMap<>();
        GHAppInfo utils = GHAppInfo.getInstance();

        String gdOrderid = "";
        String trade_no = "";
        // The result is a JSON object whose "alipay_trade_app_pay_response" value is itself a JSON
        // string, so it is parsed twice to read out_trade_no and trade_no; with an empty result
        // both stay "".
        if (!TextUtils.isEmpty(resultall)) {
            String alipay_trade_app_pay_response = com.alibaba.fastjson.JSON.parseObject(resultall).
                    getString("alipay_trade_app_pay_response");
            gdOrderid = com.alibaba.fastjson.JSON.parseObject(alipay_trade_app_pay_response).getString("out_trade_no");
            trade_no = com.alibaba.fastjson.JSON.parseObject(alipay_trade_app_pay_response).getString("trade_no");
        }


        String appVersion = utils.getVersion(context);//app版本号
        String platform = utils.getPlatform(context);//判断是h5，还是安卓
        // The fields are joined with colons: game "g1", server "s1", trade "T9", version "1.0" and
        // platform "p" give "g1:s1:T9:1.0:android:p", which is then passed to Base64.encode.
        String rawAuthorization = utils.getGameCode(context) + ":"
                + utils.getServer(context).getServercode() + ":"
                + trade_no + ":"
                + appVersion + ":"
                + "android" + ":"
                + platform;
        String authorization = Base64.encode(rawAuthorization.getBytes());//base64加密

        parmsMap.put("authorization", authorization);
        parmsMap.put("sdkStatus", sdkstatus + "");
        parmsMap.put("gdOrderid", gdOrderid);
        parmsMap.put("resultStatus", resultStatus);

        // The whole payment result string goes through Base64.encode and is sent along with the
        // order id parsed from it.
        parmsMap.put("requestBody", Base64.encode(resultall.getBytes()));
        GHLog.log("requestBody_Base64:" + Base64.encode(resultall.getBytes()));

        GHPostBean GHPostBean = new GHPostBean("https://pay.gamesite.example/aliPay/pay", 802, parmsMap);
        // The status goes both into the form and into the bean's data map so that
        // jsonRequestHandle can read it back in case 802.
        HashMap<String, Object> sdkstatusMap = new HashMap<>();
        sdkstatusMap.put("sdkStatus", sdkstatus);
        GHPostBean.setData(sdkstatusMap);
        jsonRequest(GHPostBean);
    }

    @Override
    public void requestFailed(VolleyError error, int code, GHPostBean mGHPostBean) {
        // Keeps the inherited handling and only adds a log line.
        super.requestFailed(error, code, mGHPostBean);
        Log.i(TAG, "requestFailed: eorror=\n" + error.toString());
    }
}
