/*
 * Claims one gift package for the logged-in user. The caller supplies the server code, the gift id
 * and the role id. The reply is parsed into GHGetGameGift, and the handler puts the code and that
 * object in the action's map, whatever the code.
 */
package com.gh.platform.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dto.GHGetGameGift;
import com.gh.platform.util.GHConfig;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.util.GHTimeUtil;
import com.gh.sdk.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Claims one gift package (602): map code (1000 claimed, 5001 cannot be claimed), data
 * (GHGetGameGift with the serial number or the reason).
 */
public class GHGetGameGiftAction extends GHAction {

	public GHGetGameGiftAction(Context context) {
		super(context);
	}

	public void getGameGift(String serverCode, String id, String roleId) {
		GHInfoUser user = GHAppInfo.getInstance().getUserInfo(context);
		// Without a logged-in user nothing is sent and the map is not touched.
		if (user == null) {
			return;
		}
		String gamecode = GHAppInfo.getInstance().getGameCode(context);
		String timestamp = GHTimeUtil.getTimestamp();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(GHConfig.GH_PARAMS_SESSIONID, user.getSessionid());
		params.put(GHConfig.GH_PARAMS_TOKEN, user.getToken());
		params.put(GHConfig.GH_PARAMS_GAMECODE, gamecode);
		params.put(GHConfig.GH_PARAMS_SERVERCODE, serverCode);
		// A null role id is sent as an empty string. The role id is not part of the signature.
		params.put(GHConfig.GH_PARAMS_ROLE_ID, roleId != null ? roleId : "");
		params.put(GHConfig.GH_PARAMS_ID, id);
		params.put(GHConfig.GH_PARAMS_TIMESTAMP, timestamp);
		params.put(GHConfig.GH_PARAMS_LANGUAGE, GHAppInfo.getInstance().getLanguage(context));
		params.put(GHConfig.GH_PARAMS_PLATFORM, GHAppInfo.getInstance().getPlatform(context));
		params.put(GHConfig.GH_PARAMS_COMEFROM, GHConfig.GH_COMEFROM);
		// The signature is the MD5 of sessionid, token, gamecode, serverCode, id and timestamp
		// concatenated, then LOGIN_KEY. The server has to rebuild the same string in the same
		// order.
		params.put(GHConfig.GH_PARAMS_SIGNATURE, MD5.getMD5(user.getSessionid() + user.getToken() + gamecode + serverCode + id + timestamp + GHConfig.LOGIN_KEY));
		GHPostBean bean = new GHPostBean(GHConfig.GH_GET_GAME_GIFT, 602, params, GHGetGameGift.class);
		jsonRequest(bean);
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int urlid, int code, GHPostBean bean) {
		Map<String, Object> map = getMap();
		map.put(GHConfig.GH_VALUE_CODE, code);
		// Put on every code, not only 1000, because the parsed object carries the reason for a
		// 5001 as well as the serial number for a claim.
		map.put(GHConfig.GH_VALUE_DATA, bean.getObj());
	}

	@Override
	public void requestFailed(VolleyError error, int urlid, GHPostBean bean) {
	}
}
