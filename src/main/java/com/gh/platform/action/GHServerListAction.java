/*
 * Fetches the game's servers for the logged-in user as request 401. When urlid is 401 and the code
 * is 1000, the handler parses the data array into GHServiceScopeInfo groups in the action's map.
 * Form keys are written as literals rather than GHConfig constants, and any other code leaves only
 * the code.
 */
package com.gh.platform.action;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dto.GHServiceScopeInfo;
import com.gh.platform.util.GHConfig;
import com.gh.sdk.util.GHTimeUtil;
import com.gh.sdk.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 服务器列表: the game's servers grouped by region; the first region is the recommended one.
 */
public class GHServerListAction extends GHAction {

	public GHServerListAction(Context context) {
		super(context);
	}

	public void getServerList() {
		HashMap<String, String> map = new HashMap<String, String>();
		String sessionid = GHAppInfo.getInstance().getUserInfo(context).getSessionid();
		String token = GHAppInfo.getInstance().getUserInfo(context).getToken();
		String gamecode = GHAppInfo.getInstance().getGameCode(context);
		String platform = GHAppInfo.getInstance().getPlatform(context);
		String language = GHAppInfo.getInstance().getLanguage(context);
		String comefrom = "android";
		String timestamp = GHTimeUtil.getTimestamp();
		String version = GHAppInfo.getInstance().getVersion(context);
		// singature is the MD5 of sessionid, token, gamecode, platform, comefrom, language,
		// version and timestamp in that order, then LOGIN_KEY. The server has to rebuild the same
		// order, which differs from the order the form fields are put in.
		String singature = MD5.getMD5(new StringBuffer(sessionid).append(token)
				.append(gamecode).append(platform).append(comefrom)
				.append(language).append(version).append(timestamp)
				.append(GHConfig.LOGIN_KEY).toString());
		map.put("sessionid", sessionid);
		map.put("token", token);
		map.put("gamecode", gamecode);
		map.put("language", language);
		map.put("version", version);
		map.put("platform", platform);
		map.put("comefrom", comefrom);
		map.put("timestamp", timestamp);
		map.put("signature", singature);
		GHPostBean bean = new GHPostBean(GHConfig.GET_SERVICE_LIST, 401, map);
		jsonRequest(bean);
	}

	@Override
	public void jsonRequestHandle(JSONObject jsonObj, int urlid, int code, GHPostBean bean) {
		Map<String, Object> map = getMap();
		map.put("code", code);
		// Checking urlid as well as the code limits the parse to this action's own request.
		if (urlid == 401 && code == 1000) {
			// optString without a default gives an empty string when data is missing, unlike the
			// "[]" default used by the other list actions.
			map.put("data", JSON.parseArray(jsonObj.optString("data"), GHServiceScopeInfo.class));
		}
	}

	@Override
	public void requestFailed(VolleyError error, int urlid, GHPostBean bean) {
	}
}
