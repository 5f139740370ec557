/*
 * getADUtil keeps one instance tied to the application context, and each time it makes one it
 * starts AppsFlyer with a conversion listener. That listener replaces the static sAfConversionMap
 * and, on a first launch through an invite, caches the invite and starts the invite callback
 * service. Instance methods send one event with its map to one service or to all of them. The
 * static helpers build Firebase bundles and Facebook purchases. buildInviteLink generates a role's
 * invite URL and passes it, or the error, to the game through GHUtil.sendCallbackData.
 */
package com.gh.sdk.util;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;
import com.facebook.appevents.AppEventsLogger;
import com.gh.sdk.GHLib;
import com.gh.sdk.afinvite.GDAFActiveInviteSharedPreferences;
import com.gh.sdk.afinvite.GHActiveInviteService;
import com.gh.sdk.afinvite.Util;
import com.gh.sdk.afinvite.dto.CacheBean;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHUserServer;
import com.gh.sdk.sp.GHMacSharedPreferences;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.hy.sdk.HYSDK;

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

	/** AppsFlyer conversion data of this install (filled when AppsFlyer reports the attribution). */
	public static Map<String, Object> sAfConversionMap = new HashMap<String, Object>();

	private Context appContext;

	/** Made once per application; it starts AppsFlyer with the listener of this install's conversion. */
	public static ADUtil getADUtil(Context context) {
		// The application contexts are compared, not the caller's context, so different activities
		// of one app share the instance. A new instance runs AppsFlyer init and start again.
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new ADUtil();
			instance.appContext = context.getApplicationContext();
			// A missing or empty af_dev_key string reaches init as null, because ADKeyUtil turns
			// an empty string into null.
			AppsFlyerLib.getInstance().init(ADKeyUtil.getKey(context, "af_dev_key"),
					conversionListener(instance.appContext), instance.appContext).start(instance.appContext);
		}
		return instance;
	}

	/**
	 * A first launch through an invite link keeps the invite (GDAFActiveInviteSharedPreferences) and
	 * reports it to the GH server, after which the invite can be rewarded.
	 */
	private static AppsFlyerConversionListener conversionListener(final Context context) {
		return new AppsFlyerConversionListener() {
			@Override
			public void onConversionDataSuccess(Map<String, Object> conversionData) {
				// Each successful conversion callback replaces the whole map; nothing is merged.
				sAfConversionMap = conversionData;
				// Boolean.TRUE.equals only accepts a real Boolean true. A missing value, or
				// is_first_launch sent as a string, skips the cache, and so do later launches.
				if (conversionData.get("invite_event_key") != null && Boolean.TRUE.equals(conversionData.get("is_first_launch"))) {
					CacheBean cacheBean = new CacheBean();
					cacheBean.mEventKey = (String) conversionData.get("invite_event_key");
					cacheBean.mCallbackBean = Util.buildCallBackBean(context);
					// startActionCallBack receives only the context, so this saved cache bean is
					// how the invite reaches it; the bean is written before the service is
					// started.
					new GDAFActiveInviteSharedPreferences(context).saveCacheBeanToMap(cacheBean);
					GHActiveInviteService.startActionCallBack(context);
				}
			}

			// Conversion and attribution failures are ignored, and sAfConversionMap keeps whatever
			// it held before.
			@Override
			public void onConversionDataFail(String error) {
			}

			@Override
			public void onAppOpenAttribution(Map<String, String> attributionData) {
			}

			@Override
			public void onAttributionFailure(String error) {
			}
		};
	}

	public void afEvent(Context context, String eventName, Map<String, Object> map) {
		AppsFlyerLib.getInstance().logEvent(context, eventName, map);
	}

	public void adJustEvent(Context context, String eventName, Map<String, Object> map) {
		// The token is the string resource adjust_<eventName>; for example, event login looks up
		// adjust_login. When that string is missing or empty the token is null, and
		// ADJustUtil.event returns without tracking.
		ADJustUtil.getInstance().event(context, ADKeyUtil.getKey(context, "adjust_" + eventName), map);
	}

	/** The event to every service. */
	public void allEvent(Context context, String eventName, Map<String, Object> map) {
		// The order is AppsFlyer, then Firebase, then Adjust. Facebook is not called here.
		afEvent(context, eventName, map);
		firebaseEvents(context, eventName, map);
		adJustEvent(context, eventName, map);
	}

	/**
	 * Each value is stored as its String.valueOf text, so the number 5 arrives as "5" and a null
	 * value as "null". A null map logs the event with an empty bundle.
	 */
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
		// The point count becomes the value parameter; for example, 100 reaches Firebase as the
		// string "100".
		map.put("value", point);
		firebaseEvents(context, "purchase", map);
	}

	public static void fbPurchaseEvent(Context context, int point) {
		// The point count is logged unchanged as a USD amount, so 100 points are reported as 100
		// USD.
		AppEventsLogger.newLogger(context).logPurchase(BigDecimal.valueOf(point), Currency.getInstance("USD"));
	}

	public static void firebaseOpenApp(Context context) {
		firebaseEvents(context, "app_open", null);
	}

	/**
	 * Builds the role's AppsFlyer invite link and sends it to the game (callback 10). It carries the
	 * inviter (user, server, role, machine) that an install through it reports (afinvite.Util).
	 */
	public static void buildInviteLink(final Context context, String roleId, String roleName, String channel) {
		// Either of these may be null, in which case the matching link parameter is added with a
		// null value.
		GHInfoUser user = GHLib.getInstance().getUserInfo(context);
		GHUserServer server = GHLib.getInstance().getServer(context);
		ShareInviteHelper.generateInviteUrl(context).setChannel(channel)
				.addParameter("invite_event_key", "install")
				.addParameter("invite_event_value", channel)
				.addParameter("af_referrer_uid", user == null ? null : user.getUserid())
				.addParameter("inviter_server_code", server == null ? null : server.getServercode())
				.addParameter("invite_machine_id", new GHMacSharedPreferences(context).getMachineCode())
				.addParameter("inviter_role_id", roleId)
				.addParameter("inviter_role_name", roleName)
				.generateLink(context, new LinkGenerator.ResponseListener() {
					@Override
					public void onResponse(String link) {
						// On success msg is the share string resource, or null when that string is
						// missing or empty. On failure the link is null and msg carries the error
						// text.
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
						GHUtil.sendCallbackData(context, HYSDK.SDK_APPSFLYER_LINK, JSON.toJSONString(map));
					}
				});
	}

	/**
	 * The same lookup as ADKeyUtil.getKey: null for a missing or empty string.
	 */
	public static String getKey(Context context, String name) {
		return ADKeyUtil.getKey(context, name);
	}
}
