package com.peltetra.framework;

import org.json.JSONObject;

/**
 * The "data" object of the order server's reply to an order-id request.
 */
public class GetOrderIdCallbackDataInfo {
    private String _strData;
    public String order_id = "";

    public static GetOrderIdCallbackDataInfo formatData(JSONObject data) {
        if (data == null) {
            return null;
        }
        GetOrderIdCallbackDataInfo info = new GetOrderIdCallbackDataInfo();
        info._strData = data.toString();
        info.order_id = data.optString("order_id");
        return info;
    }

    @Override
    public String toString() {
        return _strData;
    }
}
