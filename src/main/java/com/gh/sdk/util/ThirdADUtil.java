/*
 * Sends a login or purchase to AppsFlyer, under af_login or af_purchase, together with the
 * matching Firebase event. Adjust and Facebook receive nothing from here.
 */
package com.gh.sdk.util;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Attribution events for logins and purchases made through a third-party store SDK.
 */
public class ThirdADUtil {

	public static void eventLogin(Activity activity, String loginType) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("loginType", loginType);
		ADUtil.getADUtil(activity).afEvent(activity, ADEvent.LOGIN, map);
		ADUtil.fireBaseLoginEvent(activity);
	}

	public static void eventPurchase(Activity activity, int point) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The point count is stored as af_revenue as an Integer; for example, 100 points give 100.
		map.put(ADEvent.REVENUE, point);
		ADUtil.getADUtil(activity).afEvent(activity, ADEvent.PURCHASE, map);
		ADUtil.fireBasePayEvent(activity, point);
	}
}
