package com.gh.sdk.util;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/**
 * Reports game events to the attribution and analytics services: AppsFlyer, Firebase Analytics,
 * Facebook app events and Adjust (tokens named "adjust_<event>").
 */
public class ADUtil {
	private static ADUtil instance;

	/** AppsFlyer conversion data of this install; no conversion listener is registered, so it is empty. */
	public static Map<String, Object> sAfConversionMap = new HashMap<String, Object>();

	public static ADUtil getADUtil(Context context) {
		if (instance == null) {
			instance = new ADUtil();
		}
		return instance;
	}

	public void afEvent(Context context, String eventName, Map<String, Object> map) {
		AppsFlyerLib.getInstance().logEvent(context, eventName, map);
	}

	public void adJustEvent(Context context, String eventName, Map<String, Object> map) {
		ADJustUtil.getInstance().event(context, ADKeyUtil.getKey(context, "adjust_" + eventName), map);
	}

	/** The event to every service. */
	public void allEvent(Context context, String eventName, Map<String, Object> map) {
		afEvent(context, eventName, map);
		firebaseEvents(context, eventName, map);
		adJustEvent(context, eventName, map);
	}

	public static void firebaseEvents(Context context, String eventName, Map<String, Object> map) {
		Bundle bundle = new Bundle();
		if (map != null) {
			for (Map.Entry<String, Object> e : map.entrySet()) {
				bundle.putString(e.getKey(), String.valueOf(e.getValue()));
			}
		}
		FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
	}

	public static void fireBaseLoginEvent(Context context) {
		firebaseEvents(context, "login", null);
	}

	public static void fireBasePayEvent(Context context, int point) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("value", point);
		firebaseEvents(context, "purchase", map);
	}

	public static void fbPurchaseEvent(Context context, int point) {
		AppEventsLogger.newLogger(context).logPurchase(BigDecimal.valueOf(point), Currency.getInstance("USD"));
	}

	public static void firebaseOpenApp(Context context) {
		firebaseEvents(context, "app_open", null);
	}

	/** Builds the role's AppsFlyer invite link and sends it to the game (callback 10). */
	public static void buildInviteLink(final Context context, String roleId, String roleName, String channel) {
		ShareInviteHelper.generateInviteUrl(context).setChannel(channel)
				.addParameter("inviter_role_id", roleId)
				.addParameter("inviter_role_name", roleName)
				.generateLink(context, new LinkGenerator.ResponseListener() {
					@Override
					public void onResponse(String link) {
						send(link, getKey(context, "share"));
					}

					@Override
					public void onResponseError(String error) {
						send(null, error);
					}

					private void send(String link, String msg) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("link", link);
						map.put("msg", msg);
						GHUtil.sendCallbackData(context, 10, JSON.toJSONString(map));
					}
				});
	}

	public static String getKey(Context context, String name) {
		return ADKeyUtil.getKey(context, name);
	}
}
