package com.gh.sdk.util;

import android.util.Log;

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
		// Adds "?" only if the URL has none, then joins entries with "&", the first without one.
		if(!url.contains("?")){
			sbUrl=new StringBuilder(url+"?");
		}
		else{
			sbUrl=new StringBuilder(url);
		}
		if(map!=null){
			Iterator<Entry<String,String>> iterator=map.entrySet().iterator();
			Entry<String,String> entry=null;
			boolean flag=true;
			while(iterator.hasNext()){
				entry=iterator.next();
				if(flag){
					// A null value in the map will fail on toString.
					sbUrl.append(entry.getKey()+"="+entry.getValue().toString());
					flag=false;
				}
				else{
					sbUrl.append("&"+entry.getKey()+"="+entry.getValue().toString());
				}
			}
		}
		Log.e(TAG, "GHSDK: 请求链接: "+sbUrl.toString());
	}
}
