/*
 * Fetches the logged-in user's orders for this game. On a reply equal to default_code, it parses
 * the data array into GHOrderInfo objects in the action's map. Without a logged-in user nothing is
 * sent. The endpoint is held in this class as GH_ORDER_LIST rather than in GHConfig.
 */
package com.gh.platform.action;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dto.GHOrderInfo;
import com.gh.platform.util.GHConfig;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.util.GHTimeUtil;
import com.gh.sdk.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The logged-in user's orders in this game (411): map code, data (List of GHOrderInfo).
 */
public class GHOrderAction extends GHAction {

	/**
	 * Endpoint used for request 411.
	 */
	public static final String GH_ORDER_LIST = "https://pay.gameportal.example/order/list";

	public GHOrderAction(Context context) {
		super(context);
	}

	public void getOrderList() {
		GHInfoUser user = GHAppInfo.getInstance().getUserInfo(context);
		// Without a user there is nothing to sign, so no request is made.
		if (user == null) {
			return;
		}
		String gamecode = GHAppInfo.getInstance().getGameCode(context);
		String timestamp = GHTimeUtil.getTimestamp();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(GHConfig.GH_PARAMS_SESSIONID, user.getSessionid());
		params.put(GHConfig.GH_PARAMS_TOKEN, user.getToken());
		params.put(GHConfig.GH_PARAMS_GAMECODE, gamecode);
		params.put(GHConfig.GH_PARAMS_TIMESTAMP, timestamp);
		params.put(GHConfig.GH_PARAMS_LANGUAGE, GHAppInfo.getInstance().getLanguage(context));
		params.put(GHConfig.GH_PARAMS_COMEFROM, GHConfig.GH_COMEFROM);
		params.put(GHConfig.GH_PARAMS_PLATFORM, GHAppInfo.getInstance().getPlatform(context));
		// The signature is the MD5 of sessionid, token, gamecode and timestamp, followed by
		// LOGIN_KEY.
		params.put(GHConfig.GH_PARAMS_SIGNATURE, MD5.getMD5(user.getSessionid() + user.getToken() + gamecode + timestamp + GHConfig.LOGIN_KEY));
		jsonRequest(new GHPostBean(GH_ORDER_LIST, 411, params));
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int urlid, int code, GHPostBean bean) {
		Map<String, Object> map = getMap();
		map.put(GHConfig.GH_VALUE_CODE, code);
		if (code == default_code) {
			// A missing data field falls back to "[]", which gives an empty list. Other codes
			// leave only the code in the map.
			map.put(GHConfig.GH_VALUE_DATA, JSON.parseArray(response.optString(GHConfig.GH_VALUE_DATA, "[]"), GHOrderInfo.class));
		}
	}

	@Override
	public void requestFailed(VolleyError error, int urlid, GHPostBean bean) {
	}
}
