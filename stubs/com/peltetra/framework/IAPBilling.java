// Stand-in for the RSDK IAP (billing) channel plugin, an outside service. It opens an order for
// each purchase and, as no store is reachable here, answers it unpaid (PAYRESULT_FAIL) through
// IAPWrapper; only test code may switch it to paid. Loaded by PluginWrapper from support.xml.
package com.peltetra.framework;

import android.content.Context;
import android.text.TextUtils;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IAPBilling implements InterfaceIAP {
    /** Test code only: orders are answered paid while this is true. */
    static boolean sPaidForTest = false;
    private static int sOrderCount = 0;
    private String mOrderId = "";

    public IAPBilling(Context context) {
        IAPWrapper.onPayResult(this, IAPWrapper.PAYRESULT_INIT_SUCCESS, "init success");
    }

    @Override
    public void payForProduct(Hashtable<String, String> cpInfo) {
        if (TextUtils.isEmpty(cpInfo.get("Product_Id")) || TextUtils.isEmpty(cpInfo.get("Product_Price"))) {
            IAPWrapper.onPayResult(this, IAPWrapper.PAYRESULT_PRODUCTIONINFOR_INCOMPLETE, "Product_Id and Product_Price are required");
            return;
        }
        synchronized (IAPBilling.class) {
            mOrderId = getPluginId() + "-" + System.currentTimeMillis() + "-" + (++sOrderCount);
        }
        JSONObject result = new JSONObject();
        try {
            result.put("order_id", mOrderId);
            result.put("product_id", cpInfo.get("Product_Id"));
            result.put("price", cpInfo.get("Product_Price"));
            result.put("paid", sPaidForTest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IAPWrapper.onPayResult(this, sPaidForTest ? IAPWrapper.PAYRESULT_SUCCESS : IAPWrapper.PAYRESULT_FAIL, result.toString());
    }

    /**
     * Custom function "reqProducts": looks up store products (ids separated by ",") and answers
     * through IAPWrapper.onCustomFunctionResult. No store is reachable, so every id comes back
     * unavailable.
     */
    public void reqProducts(String productIds) {
        JSONArray unavailable = new JSONArray();
        for (String id : productIds.split(",")) {
            if (!id.trim().isEmpty()) {
                unavailable.put(id.trim());
            }
        }
        JSONObject result = new JSONObject();
        try {
            result.put("products", new JSONArray());
            result.put("unavailable", unavailable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IAPWrapper.onCustomFunctionResult(this, getPluginId() + "reqProducts", result.toString());
    }

    @Override
    public String getOrderId() {
        return mOrderId;
    }

    @Override
    public String getPluginId() {
        return PluginWrapper.getSuportPluginId(getClass().getSimpleName());
    }

    @Override
    public String getSDKVersion() {
        return "1.0";
    }

    @Override
    public String getPluginVersion() {
        return "1.0";
    }

    @Override
    public void setDebugMode(boolean debug) {
    }
}
