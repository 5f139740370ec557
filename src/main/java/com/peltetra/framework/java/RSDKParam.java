package com.peltetra.framework.java;

import com.peltetra.Util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * One argument of a plugin custom function: an int, a String or a String map.
 */
public class RSDKParam {
    public static final int PARAM_TYPE_INT = 1;
    public static final int PARAM_TYPE_STRING = 4;
    public static final int PARAM_TYPE_STRING_MAP = 6;

    private final int mType;
    private int mIntValue;
    private String mStringValue;
    private Map<String, String> mMapValue;

    public RSDKParam(int value) {
        mType = PARAM_TYPE_INT;
        mIntValue = value;
    }

    public RSDKParam(String value) {
        mType = PARAM_TYPE_STRING;
        mStringValue = value;
    }

    public RSDKParam(Map<String, String> value) {
        mType = PARAM_TYPE_STRING_MAP;
        mMapValue = value;
    }

    public int getCurrentType() {
        return mType;
    }

    /** Text of any param: an int as digits, a map as a JSON object. */
    public String getStringValue() {
        switch (mType) {
            case PARAM_TYPE_INT:
                return String.valueOf(mIntValue);
            case PARAM_TYPE_STRING_MAP:
                return JsonUtil.mapToJSONObject(mMapValue).toString();
            default:
                return mStringValue;
        }
    }

    /**
     * Map of any param: a String holding a JSON object gives its entries; any other value is put
     * under the key "value".
     */
    public Map<String, String> getMapValue() {
        if (mType == PARAM_TYPE_STRING_MAP) {
            return mMapValue;
        }
        String text = getStringValue();
        try {
            return JsonUtil.jsonStringToMap(text);
        } catch (JSONException | NullPointerException e) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("value", text == null ? "" : text);
            return map;
        }
    }
}
