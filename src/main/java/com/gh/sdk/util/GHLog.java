package com.gh.sdk.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.gh.platform.dto.GHLogDto;
import com.gh.platform.util.GHIOUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class GHLog {

	public static String TAG="GHDebug";

	public static void log(Object msg){
		System.out.println(TAG+":"+msg);
	}

	public static void debugUrl(String url,Map<String,String> map){
		StringBuilder sbUrl=null;
		// Adds "?" only if the URL has none, then joins entries with "&", the first right after a "?" without one.
		if(!url.contains("?")){
			sbUrl=new StringBuilder(url+"?");
		}
		else{
			sbUrl=new StringBuilder(url);
		}
		if(map!=null){
			Iterator<Entry<String,String>> iterator=map.entrySet().iterator();
			Entry<String,String> entry=null;
			boolean isFirst=sbUrl.toString().endsWith("?");
			while(iterator.hasNext()){
				entry=iterator.next();
				if(isFirst){
					sbUrl.append(entry.getKey()+"="+entry.getValue());
					isFirst=false;
				}
				else{
					sbUrl.append("&"+entry.getKey()+"="+entry.getValue());
				}
			}
		}
		Log.e(TAG, "GHSDK: 请求链接: "+sbUrl.toString());
	}

	public static void addLogEvent(Context context, Object eventCode) {
		addLogEvent(context, eventCode, null, null);
	}

	public static void addLogEvent(Context context, Object eventCode, GHLogDto logDto) {
		addLogEvent(context, eventCode, null, logDto);
	}

	/**
	 * Appends one event as a JSON line to the platform's event.log: the event code, the time, who
	 * it is about and the extra values.
	 */
	public static void addLogEvent(Context context, Object eventCode, Map<String, Object> map, GHLogDto logDto) {
		Map<String, Object> event = new HashMap<String, Object>();
		if (logDto != null) {
			event.putAll((Map<String, Object>) JSON.toJSON(logDto));
		}
		if (map != null) {
			event.putAll(map);
		}
		event.put("eventCode", String.valueOf(eventCode));
		event.put("time", String.valueOf(System.currentTimeMillis()));
		GHIOUtil.addLogToFile(context, true, JSON.toJSONString(event));
	}
}
