/*
 * A plain holder that pairs an event name with its parameter map. The constants are the AppsFlyer
 * event and parameter names that ThirdADUtil uses for logins and purchases.
 */
package com.gh.sdk.util;

import java.util.Map;

/**
 * An attribution event the plugin asks the shell to report (plugin code 18).
 */
public class ADEvent {
	public static final String PURCHASE = "af_purchase";
	public static final String REVENUE = "af_revenue";
	public static final String LOGIN = "af_login";

	private String eventName;
	/**
	 * Stored as given, without a copy; it may be null.
	 */
	private Map<String, Object> eventMap;

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public Map<String, Object> getEventMap() {
		return eventMap;
	}

	public void setEventMap(Map<String, Object> eventMap) {
		this.eventMap = eventMap;
	}
}
