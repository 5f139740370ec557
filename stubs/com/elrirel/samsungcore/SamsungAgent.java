// Stand-in for the Samsung store agent (com.elrirel.samsungcore.SamsungAgent), reached by
// SamsungSDK through reflection. There is no Samsung payment service here: payments answer unpaid
// (handler what 22, JSON {isPaySuccess, point}) and there are never unfinished purchases.
package com.elrirel.samsungcore;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONObject;

import java.util.Map;

public class SamsungAgent {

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

    public static void payMiss(Activity activity, Map<String, Object> params) {
        // No Samsung purchases are ever owned here, so there is nothing to deliver again.
    }
}
