/*
 * Saves one JSON string under a single key in a private SharedPreferences file and reads it back
 * as a map holding its ghOrderId and sv values.
 */
package com.gh.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GHDataSharedPreferences {
	
	private SharedPreferences sp;  
    private SharedPreferences.Editor editor;  
    private String KEY = "coinDataMap";  
      
    public GHDataSharedPreferences (Context context){  
        sp = context.getSharedPreferences("CoinDataMapFile", Context.MODE_PRIVATE);  
        editor = sp.edit();  
    }  
  
    /** 
     * 获得CoinMap数据
     */  
    public Map<String,String> get(){  
    	Map<String,String> map = null;  
        // Returns null when nothing was saved, when the text is not valid JSON, or when ghOrderId
        // or sv is missing, because getString throws and the catch discards the partial map.
        String data = sp.getString(KEY, null);  
        if(data!=null){  
        	try {
				JSONObject jsonObject = new JSONObject(data);
				map = new HashMap<String, String>();
				map.put("ghOrderId", jsonObject.getString("ghOrderId"));
				map.put("sv", jsonObject.getString("sv"));
			} catch (Exception e) {
				e.printStackTrace();
				map = null;
			}  
        }  
        return map;  
    }  
  
    /** 
     * 保持CoinMap到本地文件
     * @param coinDataMapStr 
     */  
    public void save(String coinDataMapStr){  
        // commit writes synchronously and replaces any earlier string; the text is not checked
        // here, so bad JSON only shows up later as a null from get.
        editor.putString(KEY, coinDataMapStr);  
        editor.commit();  
    }  
}
