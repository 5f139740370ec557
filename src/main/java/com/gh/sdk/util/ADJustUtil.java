package com.gh.sdk.util;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.alibaba.fastjson.JSON;
import com.gh.sdk.dto.ADJustKey;
import com.gh.sdk.sp.SharedPreferencesUtil;

import java.util.Map;

/**
 * Adjust attribution: set up with the game's adjust_app_token, events by token with their
 * parameters, purchases with revenue.
 */
public class ADJustUtil {
	private static ADJustUtil instance;

	public static ADJustUtil getInstance() {
		if (instance == null) {
			instance = new ADJustUtil();
		}
		return instance;
	}

	public void init(Context context) {
		Adjust.onCreate(new AdjustConfig(context, ADKeyUtil.getKey(context, "adjust_app_token"), AdjustConfig.ENVIRONMENT_PRODUCTION));
	}

	public void event(Context context, String token, Map<String, Object> map) {
		if (token == null) {
			return;
		}
		AdjustEvent event = new AdjustEvent(token);
		if (map != null) {
			for (Map.Entry<String, Object> e : map.entrySet()) {
				event.addCallbackParameter(e.getKey(), String.valueOf(e.getValue()));
			}
		}
		Adjust.trackEvent(event);
	}

	/** A purchase of the given revenue, under the token given or else the game's purchase token. */
	public void payEvent(Context context, String token, double revenue) {
		if (token == null) {
			String keys = new SharedPreferencesUtil(context).getAdjustKey();
			token = keys == null ? null : JSON.parseObject(keys, ADJustKey.class).getPurchase();
		}
		if (token == null) {
			return;
		}
		AdjustEvent event = new AdjustEvent(token);
		event.setRevenue(revenue, "USD");
		Adjust.trackEvent(event);
	}

	public void setUninstallPushToken(Context context, String token) {
		Adjust.setPushToken(token, context);
	}
}
