/*
 * Requests the gift packages available to the logged-in user on the current server and role. On a
 * reply equal to default_code, it parses the data array into GHGameGiftData objects in the
 * action's map. Without a logged-in user nothing is sent. A missing server or role is sent as an
 * empty string.
 */
package com.gh.platform.action;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dto.GHGameGiftData;
import com.gh.platform.dto.GHUserServer;
import com.gh.platform.util.GHConfig;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.util.GHTimeUtil;
import com.gh.sdk.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The gift packages of the game on the user's server (601): map code, data (List of GHGameGiftData).
 */
public class GHGameGiftAction extends GHAction {

	public GHGameGiftAction(Context context) {
		super(context);
	}

	public void getGameGift() {
		GHInfoUser user = GHAppInfo.getInstance().getUserInfo(context);
		// Without a user there is no session or token to send and sign, so no request is made and
		// the map is not touched.
		if (user == null) {
			return;
		}
		GHUserServer server = GHAppInfo.getInstance().getServer(context);
		GHRoleIdInfo role = GHAppInfo.getInstance().getRoleInfo(context, user.getUserid());
		String gamecode = GHAppInfo.getInstance().getGameCode(context);
		// A missing server falls back to an empty string, so the form never holds null. That empty
		// code is also what goes into the signature.
		String servercode = server != null ? server.getServercode() : "";
		String timestamp = GHTimeUtil.getTimestamp();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(GHConfig.GH_PARAMS_SESSIONID, user.getSessionid());
		params.put(GHConfig.GH_PARAMS_TOKEN, user.getToken());
		params.put(GHConfig.GH_PARAMS_GAMECODE, gamecode);
		params.put(GHConfig.GH_PARAMS_SERVERCODE, servercode);
		params.put(GHConfig.GH_PARAMS_ROLE_ID, role != null ? role.getRoleId() : "");
		params.put(GHConfig.GH_PARAMS_TIMESTAMP, timestamp);
		params.put(GHConfig.GH_PARAMS_LANGUAGE, GHAppInfo.getInstance().getLanguage(context));
		params.put(GHConfig.GH_PARAMS_PLATFORM, GHAppInfo.getInstance().getPlatform(context));
		params.put(GHConfig.GH_PARAMS_COMEFROM, GHConfig.GH_COMEFROM);
		// The signature is the MD5 of sessionid, token, gamecode, servercode and timestamp
		// concatenated with LOGIN_KEY. Role id, language and platform are sent but not signed.
		params.put(GHConfig.GH_PARAMS_SIGNATURE, MD5.getMD5(user.getSessionid() + user.getToken() + gamecode + servercode + timestamp + GHConfig.LOGIN_KEY));
		GHPostBean bean = new GHPostBean(GHConfig.GH_GAME_GIFT_LIST, 601, params);
		// The list loads without a loading view.
		bean.setShowLoading(false);
		jsonRequest(bean);
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int urlid, int code, GHPostBean bean) {
		Map<String, Object> map = getMap();
		map.put(GHConfig.GH_VALUE_CODE, code);
		if (code == default_code) {
			// A missing data field falls back to "[]", which gives an empty list rather than a
			// parse of nothing. Other codes put no data entry here.
			map.put(GHConfig.GH_VALUE_DATA, JSON.parseArray(response.optString(GHConfig.GH_VALUE_DATA, "[]"), GHGameGiftData.class));
		}
	}

	@Override
	public void requestFailed(VolleyError error, int urlid, GHPostBean bean) {
	}
}
