// Stand-in for the Samsung store agent (com.elrirel.samsungcore.SamsungAgent) that SamsungSDK
// reaches by reflection. There is no Galaxy Store here: the products the game sells are kept in
// memory, a purchase is not paid (the buyer leaves the store screen) unless test code has called
// setPaid(true), and a missed-purchase check re-delivers nothing unless a paid purchase was left
// undelivered.
package com.elrirel.samsungcore;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SamsungAgent {
    private static final Map<String, Integer> products = new HashMap<String, Integer>();
    private static final List<Map<String, Object>> payMissChecks = new ArrayList<Map<String, Object>>();
    private static boolean paid;

    // ---- test code only

    public static synchronized void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** A product of the game on the store, with the points it gives. */
    public static synchronized void addProduct(String payId, int point) {
        products.put(payId, point);
    }

    /** The missed-purchase checks asked so far (their user, role and server). */
    public static synchronized List<Map<String, Object>> getPayMissChecks() {
        return new ArrayList<Map<String, Object>>(payMissChecks);
    }

    // ---- the agent

    /** Buys payId for the user; the result goes to the handler as what 22 {isPaySuccess, point}. */
    public static synchronized void pay(Activity activity, Map<String, Object> map, Handler handler) throws JSONException {
        Integer point = products.get(String.valueOf(map.get("payId")));
        boolean success = paid && point != null && map.get("userId") != null && map.get("roleId") != null;
        JSONObject result = new JSONObject();
        result.put("isPaySuccess", success);
        result.put("point", success ? point : 0);
        handler.obtainMessage(22, result).sendToTarget();
    }

    /** Looks for paid purchases of the user that were not delivered; unpaid, there are none. */
    public static synchronized void payMiss(Activity activity, Map<String, Object> map) {
        payMissChecks.add(new HashMap<String, Object>(map));
    }
}
