/*
 * Contract for an ads plugin identified by PluginType 1: querying and spending points, preloading,
 * showing and hiding ads described by a JSON object, plus support, version and debug queries.
 */
package com.peltetra.framework;

import org.json.JSONObject;

public interface InterfaceAds {
	public final static int PluginType = 1;
	 
	float queryPoints();
	void spendPoints(int points);
	
	void preloadAds(JSONObject cpInfo);
	void showAds(JSONObject cpInfo);
	void hideAds(JSONObject cpInfo);
	
	boolean isAdTypeSupported(int type);
	
    boolean isSupportFunction(String key);
    String getSDKVersion();
    String getPluginVersion();
    void setDebugMode(boolean debug);
}
