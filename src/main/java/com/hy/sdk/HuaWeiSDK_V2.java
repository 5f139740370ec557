/*
 * Bridges the game SDK to a login and payment backend class that is loaded by name at run time and
 * called through reflection. login, getPayList, payMiss and pay each store the calling activity,
 * build a request map and invoke the matching backend method; all but payMiss pass the shared
 * handlerData so results come back as Messages. handlerData turns message codes 21, 22 and 23 into
 * JSON callbacks through GHUtil.sendCallbackData. Every callback uses the activity stored by the
 * most recent call, so calls from different activities overwrite each other.
 */
package com.hy.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHLoginInfo;
import com.gh.sdk.dto.GHPay;
import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;
import com.gh.sdk.sp.GHMacSharedPreferences;
import com.gh.sdk.util.CrashlyticsUtil;
import com.gh.sdk.util.GHControler;
import com.gh.sdk.util.GHDebug;
import com.gh.sdk.util.GHTip;
import com.gh.sdk.util.GHUtil;
import com.gh.sdk.util.ThirdADUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 华为sdk v2
 *
 */
public class HuaWeiSDK_V2 {
    /**
     * Shared by every method and by handlerData. It holds the activity from the latest call and is
     * the context for all result callbacks, so it must be set before the backend replies.
     */
    public static Activity mActivity;

    // 登入
    public static void login(Activity context) {
        HuaWeiSDK_V2.mActivity = context;
        GHControler.getInstance().setCurrentContext(context);

        // Game code, platform, language and the stored machine code form the login request. The
        // backend's reply arrives later as message 21 on handlerData.
        String gameCode = GHLib.getInstance().getResInfo(context).getGameCode();
        String platform = GHLib.getInstance().getResInfo(context).getPlatform();
        String language = GHLib.getInstance().getLanguage(context);
        Map<String, Object> mapData = new HashMap<String, Object>();
        mapData.put("gameCode", gameCode);
        mapData.put("platform", platform);
        mapData.put("language", language);
        mapData.put("machineid", new GHMacSharedPreferences(context).getMachineCode());
        try {
            Class c = Class.forName("com.hy.hwcore.HWManager");
            Method m = c.getDeclaredMethod("login", Activity.class, Map.class, Handler.class);
            m.invoke(c, context, mapData, handlerData);
        } catch (Exception e) {
            // Any reflection failure, such as the backend class not being on the classpath, is
            // only printed, so no login callback is sent.
            e.printStackTrace();
        }
    }

    // 获取内购列表
    public static void getPayList(Activity mActivity) {
        HuaWeiSDK_V2.mActivity = mActivity;

        try {
            Class c = Class.forName("com.hy.hwcore.HWManager");
            Method m = c.getDeclaredMethod("getPayList", Activity.class, Handler.class);
            // The product list returns as message 23 and is forwarded to the game as a string.
            m.invoke(null, mActivity, handlerData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 缺单检查
    public static void payMiss(Activity context) {
        HuaWeiSDK_V2.mActivity = context;
        GHControler.getInstance().setCurrentContext(context);

        try {
            Class c = Class.forName("com.hy.hwcore.HWManager");
            // No handler is passed, so any result of this check is not routed through handlerData.
            Method m = c.getDeclaredMethod("payMiss", Activity.class);
            m.invoke(c, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 支付
    public static void pay(Activity context, Map<String, String> map) {
        HuaWeiSDK_V2.mActivity = context;
        GHControler.getInstance().setCurrentContext(context);
        GHDebug.debugs(context, "ghPay", new Object[][]{{"map", map}});

        try {
            Class c = Class.forName("com.hy.hwcore.HWManager");
            Method m = c.getDeclaredMethod("pay", Activity.class, Map.class, Handler.class);
            // Read through mActivity, which was set to context just above, so both refer to the
            // same activity.
            String serverInfo = GHLib.getInstance().getConfigSP(mActivity).getServerInfo();

            // Without stored server info the user sees a tip and the backend is never called, so
            // no pay callback follows.
            if (serverInfo == null) {
                new GHTip(context)
                        .setMessage("server null")
                        .setOnSingleListenerName("gh_ok", new GHTip.SingleListener() {
                            @Override
                            public void onPositive() {
                            }
                        })
                        .show();
                return;
            }

            JSONObject configGame = new JSONObject(serverInfo);
            // getString throws if servercode is absent, and the catch below then drops the request
            // with only a stack trace.
            String servercode = configGame.getString("servercode");

            String userid = GHLib.getInstance().getUserInfo(context).getUserid();
            String roleid = GHLib.getInstance().getRoleInfo(context, userid).getRoleId();

            Map mapData = new HashMap<String, Object>();
            // The caller's proItemid becomes payId; if the key is missing, HashMap stores null
            // instead of failing.
            mapData.put("payId", map.get("proItemid"));
            mapData.put("serverCode", servercode);
            mapData.put("roleId", roleid);

            // extendData is copied only when the caller supplied the key; a key mapped to null is
            // still copied as null.
            if (map.containsKey("extendData")) {
                mapData.put("extendData", map.get("extendData"));
            }

            m.invoke(null, context, mapData, handlerData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches backend replies by msg.what: 21 carries a login JSONObject, 22 a pay result and
     * 23 a product list. Any other code is ignored.
     */
    private static Handler handlerData = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 21) {
                JSONObject jsonObject = (JSONObject) msg.obj;
                try {
                    // user is required because getJSONObject throws if it is absent, while
                    // optJSONObject yields null for a missing server. A missing user field makes a
                    // getString or getInt call throw, and the catch skips the login callback.
                    JSONObject jsonObjectUser = jsonObject.getJSONObject("user");
                    JSONObject jsonObjectServer = jsonObject.optJSONObject("server");

                    String userid = jsonObjectUser.getString("userid");
                    String sessionid = jsonObjectUser.getString("sessionid");
                    String token = jsonObjectUser.getString("token");
                    int currentType = jsonObjectUser.getInt("currentType");
                    String showName = jsonObjectUser.getString("showname");

                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("context", mActivity);
                    map.put("userid", userid);
                    map.put("sessionid", sessionid);
                    map.put("token", token);
                    map.put("currentType", currentType);
                    map.put("showname", showName);

                    // Hands the login data, including the activity, to the controller before the
                    // login callback is built.
                    GHControler.getInstance().handlerAD(mActivity, 10, map);
                    GHControler.getInstance().setCurrentContext(mActivity);

                    com.gh.sdk.dto.User user = new com.gh.sdk.dto.User();
                    user.setUserId(userid);
                    user.setLoginType(currentType);
                    user.setSessionId(sessionid);
                    user.setToken(token);

                    // With no server object the login result carries a null server. Missing server
                    // fields default to empty strings or zero through optString and optInt.
                    if (jsonObjectServer != null) {
                        Server s = new Server();
                        s.setServercode(jsonObjectServer.optString("servercode"));
                        s.setAddress(jsonObjectServer.optString("address"));
                        s.setGamecode(jsonObjectServer.optString("gamecode"));
                        s.setPort(jsonObjectServer.optString("port"));
                        s.setStatus(jsonObjectServer.optInt("status"));
                        s.setServername(jsonObjectServer.optString("serverName"));
                        s.setRepairNoticeContext(jsonObjectServer.optString("repairNoticeContext"));
                        setLoginResult(user, s);
                    } else {
                        setLoginResult(user, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 第三方计数
                ThirdADUtil.eventLogin(mActivity, "41");
            } else if (msg.what == 22) {
                JSONObject jsonObject = (JSONObject) msg.obj;
                try {
                    // Both fields are required; if either is missing, the JSONException is caught
                    // and no pay callback is sent.
                    boolean isPaySuccess = jsonObject.getBoolean("isPaySuccess");
                    int point = jsonObject.getInt("point");

                    GHPay pay = new GHPay();
                    pay.setSuccess(isPaySuccess);
                    pay.setPoint(point);

                    GHUtil.sendCallbackData(mActivity, HYSDK.SDK_PAY, JSON.toJSONString(pay));

                    // 第三方计数
                    if (isPaySuccess) {
                        ThirdADUtil.eventPurchase(mActivity, point);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 23) {
                // String concatenation turns msg.obj into text, so a null obj is sent as the
                // string "null".
                GHUtil.sendCallbackData(mActivity, HYSDK.SDK_INTERNATIONAL_PRODUCT_LIST, msg.obj + "");
            }
        }
    };

    /**
     * Wraps the user and the possibly null server in GHLoginInfo, serialises it with fastjson and
     * sends it as the login callback, then tags crash reports with the user id.
     */
    private static void setLoginResult(com.gh.sdk.dto.User u, Server server) {
        GHLoginInfo lr = new GHLoginInfo();
        lr.setUser(u);
        lr.setServer(server);

        GHUtil.sendCallbackData(mActivity, HYSDK.SDK_LOGIN, JSON.toJSONString(lr));

        // 设置Crashlytics userId
        CrashlyticsUtil.putUserId(mActivity, u.getUserId());
    }

}
