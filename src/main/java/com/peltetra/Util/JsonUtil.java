/*
 * Converts string maps to a Hashtable or a JSONObject and parses a JSON object's text back into a
 * string map. The two map converters return an empty result for a null map rather than throwing.
 */
package com.peltetra.Util;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /** Hashtable takes no null values: a null value becomes "". */
    public static Hashtable<String, String> mapToHashtable(Map<String, String> map) {
        Hashtable<String, String> table = new Hashtable<String, String>();
        if (map == null) {
            return table;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Entries with a null key are dropped, since Hashtable rejects null keys as well as
            // null values.
            if (entry.getKey() != null) {
                table.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return table;
    }

    public static JSONObject mapToJSONObject(Map<String, String> map) {
        JSONObject json = new JSONObject();
        if (map == null) {
            return json;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            try {
                // A null key makes put throw JSONException; that entry is logged and skipped, and
                // the remaining entries still go in.
                json.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /** Top-level values become their text; anything that is not a JSON object throws. */
    public static Map<String, String> jsonStringToMap(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Nested objects and arrays become their JSON text, and numbers and booleans their
            // string form. A JSON null becomes "" rather than "null".
            map.put(key, json.isNull(key) ? "" : String.valueOf(json.get(key)));
        }
        return map;
    }
}
