/*
 * Routes store payments and missed-order checks to a backend class that is loaded by name at run
 * time. pay and payMiss both store the activity in the shared mContext, collect game, role, server
 * and user session data from GHLib into a request map, and invoke the backend reflectively. Only
 * pay passes the handler, and its message 22 becomes the pay callback, which is sent with
 * mContext. Reflection or lookup failures are printed and swallowed, which leaves the caller
 * without a callback.
 */
package com.hy.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHPay;
import com.gh.sdk.util.GHControler;
import com.gh.sdk.util.GHUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SamsungSDK {
    /**
     * Set by each call and read by the handler, so the pay callback goes to the activity of the
     * most recent call.
     */
    public static Context mContext;

    public static void pay(Activity context, String payId) {
        mContext = context;
        GHControler.getInstance().setCurrentContext(context);

        try {
            Class c = Class.forName("com.elrirel.samsungcore.SamsungAgent");
            Method m = c.getDeclaredMethod("pay", Activity.class, Map.class, Handler.class);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("gameCode", GHLib.getInstance().getResInfo(mContext).getGameCode());
            map.put("platform", GHLib.getInstance().getResInfo(mContext).getPlatform());
            map.put("language", GHLib.getInstance().getLanguage(mContext));
            map.put("payId", payId);

            // The role lookup uses the current user's id. The same GHLib user info also supplies
            // the id, session and token added below.
            String roleId = GHLib.getInstance().getRoleInfo(mContext, GHLib.getInstance().getUserInfo(mContext).getUserid()).getRoleId();
            map.put("roleId", roleId);
            // If GHLib has no server, getServer returns null and getServercode throws here. The
            // catch then ends the payment without a callback.
            map.put("serverCode", GHLib.getInstance().getServer(mContext).getServercode());

            map.put("userId", GHLib.getInstance().getUserInfo(mContext).getUserid());
            map.put("userSessionId", GHLib.getInstance().getUserInfo(mContext).getSessionid());
            map.put("userToken", GHLib.getInstance().getUserInfo(mContext).getToken());

            // The result comes back on handler as message 22.
            m.invoke(c, context, map, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void payMiss(Activity context) {
        mContext = context;
        GHControler.getInstance().setCurrentContext(context);

        // 没有服务器信息时不检查补单
        if (GHLib.getInstance().getServer(mContext) == null) {
            return;
        }

        try {
            Class c = Class.forName("com.elrirel.samsungcore.SamsungAgent");
            // Unlike pay, no Handler is passed, so this check reports nothing back through this
            // class.
            Method m = c.getDeclaredMethod("payMiss", Activity.class, Map.class);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("gameCode", GHLib.getInstance().getResInfo(mContext).getGameCode());
            map.put("platform", GHLib.getInstance().getResInfo(mContext).getPlatform());
            map.put("language", GHLib.getInstance().getLanguage(mContext));

            String roleId = GHLib.getInstance().getRoleInfo(mContext, GHLib.getInstance().getUserInfo(mContext).getUserid()).getRoleId();
            map.put("roleId", roleId);
            map.put("serverCode", GHLib.getInstance().getServer(mContext).getServercode());

            map.put("userId", GHLib.getInstance().getUserInfo(mContext).getUserid());
            map.put("userSessionId", GHLib.getInstance().getUserInfo(mContext).getSessionid());
            map.put("userToken", GHLib.getInstance().getUserInfo(mContext).getToken());

            m.invoke(c, context, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only message 22 is handled, and other codes are ignored. isPaySuccess and point are both
     * required; if one is missing, no callback is sent.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 22) {
                JSONObject jsonObject = (JSONObject) msg.obj;
                try {
                    boolean isPaySuccess = jsonObject.getBoolean("isPaySuccess");
                    int point = jsonObject.getInt("point");

                    GHPay pay = new GHPay();
                    pay.setSuccess(isPaySuccess);
                    pay.setPoint(point);

                    // Serialises GHPay with fastjson and sends it as the pay callback using
                    // mContext.
                    GHUtil.sendCallbackData(mContext, HYSDK.SDK_PAY, JSON.toJSONString(pay));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

}
