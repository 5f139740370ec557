// Stand-in for the Huawei store core (com.hy.hwcore.HWManager), reached by HuaWeiSDK_V2 through
// reflection. There is no Huawei account or payment service here: sign-in makes a local account
// for the device (kept for the process), the product list is empty, payments answer unpaid and
// there are never unfinished purchases. Results go to the handler as HuaWeiSDK_V2 reads them:
// what 21 login JSON {user}, 22 payment JSON {isPaySuccess, point}, 23 product list text.
package com.hy.hwcore;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class HWManager {
    private static final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();

    public static void login(Activity activity, Map<String, Object> params, Handler handler) {
        try {
            String machineId = String.valueOf(params.get("machineid"));
            JSONObject user;
            synchronized (accounts) {
                user = accounts.get(machineId);
                if (user == null) {
                    user = new JSONObject();
                    user.put("userid", "hw" + Math.abs(machineId.hashCode()));
                    user.put("showname", "Huawei player");
                    user.put("currentType", 41);
                    accounts.put(machineId, user);
                }
                user.put("sessionid", UUID.randomUUID().toString());
                user.put("token", UUID.randomUUID().toString());
            }
            JSONObject result = new JSONObject();
            result.put("user", new JSONObject(user.toString()));
            handler.obtainMessage(21, result).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getPayList(Activity activity, Handler handler) {
        handler.obtainMessage(23, new JSONArray().toString()).sendToTarget();
    }

    public static void pay(Activity activity, Map<String, Object> params, Handler handler) {
        try {
            JSONObject result = new JSONObject();
            result.put("isPaySuccess", false);
            result.put("point", 0);
            handler.obtainMessage(22, result).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void payMiss(Activity activity) {
        // No Huawei purchases are ever owned here, so there is nothing to deliver again.
    }
}
