/*
 * Static helpers over GHCoinDb, the local store of purchase records keyed by Google order ID,
 * which CheckPurchaseHelper reads back when re-sending purchases. Each call opens a new GHCoinDb.
 * save gathers the purchase's fields, attaches ghOrderId and sv from one source, AES-encodes the
 * JSON, and stores it under the order ID.
 */
package com.gh.platform.util;

import android.content.Context;
import android.text.TextUtils;

import com.gh.platform.db.GHCoinDb;
import com.gh.platform.dto.GHCoinStatus;
import com.gh.platform.pay.gp.Purchase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GHCoinUtil {

    public static GHCoinStatus get(Context context, String orderId) {
        GHCoinDb db = new GHCoinDb(context);
        return db.query(orderId);
    }

    public static List<GHCoinStatus> get(Context context) {
        GHCoinDb db = new GHCoinDb(context);
        return db.query();
    }

    public static void remove(Context context, String orderId) {
        GHCoinDb db = new GHCoinDb(context);
        db.delete(orderId);
    }

    /**
     * @param context
     * @param purchase
     * @param needReSend == true 表示缓存当前Purchase数据 false 表示查询本地已缓存的gh支付数据
     * @param data
     */
    public static void save(Context context, Purchase purchase, boolean needReSend, Map<String, String> data) {
        // Purchases without an order ID are never stored, because the order ID is the record key.
        if (TextUtils.isEmpty(purchase.getOrderId())) {
            return;
        }
        GHCoinDb db = new GHCoinDb(context);
        Map<String, String> map = new HashMap<>();
        map.put("PurchaseState", purchase.getPurchaseState() + "");
        map.put("Sku", purchase.getSku());
        map.put("OrderId", purchase.getOrderId());
        map.put("OriginalJson", purchase.getOriginalJson());
        map.put("Signature", purchase.getSignature());
        // With needReSend true, ghOrderId and sv come from GHDataSharedPreferences. Otherwise they
        // come from the existing record, falling back to the caller's data only when no record
        // exists.
        if (needReSend) {
            GHDataSharedPreferences ghDataSharedPreferences = new GHDataSharedPreferences(context);
            Map<String, String> sharedData = ghDataSharedPreferences.get();
            if (sharedData != null) {
                map.put("ghOrderId", sharedData.get("ghOrderId"));
                map.put("sv", sharedData.get("sv"));
            }
        } else {
            GHCoinStatus ghCoinStatus = db.query(purchase.getOrderId());
            if (ghCoinStatus != null) {
                try {
                    JSONObject jsonObject = new JSONObject(ghCoinStatus.getStatusData());
                    // An existing record without ghOrderId does not fall back to data, so the
                    // rewritten record also lacks it.
                    if (jsonObject.has("ghOrderId")) {
                        map.put("ghOrderId", jsonObject.getString("ghOrderId"));
                        map.put("sv", jsonObject.getString("sv"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (data != null) {
                map.put("ghOrderId", data.get("ghOrderId"));
                map.put("sv", data.get("sv"));
            }
        }
        String statusData = AES.encode(new JSONObject(map).toString());
        GHCoinStatus ghCoinStatus = new GHCoinStatus();
        ghCoinStatus.setStatusId(purchase.getOrderId());
        ghCoinStatus.setStatusData(statusData);
        db.save(ghCoinStatus);
    }
}
