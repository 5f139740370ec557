// Stand-in for the Huawei core (com.hy.hwcore.HWManager) that HuaWeiSDK_V2 reaches by reflection.
// There is no Huawei ID or AppGallery billing here: sign-in makes a local account for the device
// (kept for the process, what 21 {user}), the product list is the one kept in memory, a purchase is not paid unless test code has called
// setPaid(true), and the missed-purchase check finds nothing undelivered.
package com.hy.hwcore;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HWManager {
    private static final Map<String, Integer> products = new LinkedHashMap<String, Integer>();
    private static final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
    private static final List<String> calls = new ArrayList<String>();
    private static boolean paid;

    // ---- test code only

    public static synchronized void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static synchronized void addProduct(String payId, int point) {
        products.put(payId, point);
    }

    /** The calls made so far, as "name" or "name{params}". */
    public static synchronized List<String> getCalls() {
        return new ArrayList<String>(calls);
    }

    // ---- the core

    /** Huawei ID sign-in of the device's local account, with a new session each time. */
    public static synchronized void login(Activity activity, Map<String, Object> map, Handler handler) throws JSONException {
        calls.add("login" + map);
        String machineId = String.valueOf(map.get("machineid"));
        JSONObject user = accounts.get(machineId);
        if (user == null) {
            user = new JSONObject().put("userid", "hw" + Math.abs(machineId.hashCode()))
                    .put("showname", "Huawei player").put("currentType", 41);
            accounts.put(machineId, user);
        }
        user.put("sessionid", UUID.randomUUID().toString()).put("token", UUID.randomUUID().toString());
        handler.obtainMessage(21, new JSONObject().put("user", new JSONObject(user.toString()))).sendToTarget();
    }

    /** The products on sale, as what 23 (a JSON array of {payId, point}). */
    public static synchronized void getPayList(Activity activity, Handler handler) throws JSONException {
        calls.add("getPayList");
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Integer> e : products.entrySet()) {
            list.put(new JSONObject().put("payId", e.getKey()).put("point", e.getValue()));
        }
        handler.obtainMessage(23, list.toString()).sendToTarget();
    }

    public static synchronized void payMiss(Activity activity) {
        calls.add("payMiss");
    }

    /** Buys payId; the result goes to the handler as what 22 {isPaySuccess, point}. */
    public static synchronized void pay(Activity activity, Map<String, Object> map, Handler handler) throws JSONException {
        calls.add("pay" + map);
        Integer point = products.get(String.valueOf(map.get("payId")));
        boolean success = paid && point != null;
        handler.obtainMessage(22, new JSONObject().put("isPaySuccess", success).put("point", success ? point : 0))
                .sendToTarget();
    }
}
