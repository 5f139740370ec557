/*
 * Collects the stored user, server, role, plugin info and language, then builds a signed form and
 * posts it. onSuccess parses the reply's code and, on success, the item list. A missing store
 * entry becomes an empty string, so the request is still sent when no user is logged in.
 */
package com.gh.sdk.action;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.gh.sdk.GHLib;
import com.gh.sdk.app.GHAppInfo;
import com.gh.sdk.dto.GHData;
import com.gh.sdk.dto.GHGpPayItem;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.dto.GHUserServer;
import com.gh.sdk.http.GHHttpBody;
import com.gh.sdk.util.GHTimeUtil;
import com.gh.sdk.util.MD5;
import com.gh.sdk.util.dto.GHResInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the GH server for the game's item list (request type 2); observers get the items under
 * "ghitems".
 */
public class GHItemAction extends GHBaseAction {

	public GHItemAction(Context context) {
		super(context);
	}

	public void getItemList(String proItemId) {
		GHInfoUser user = GHLib.getInstance().getUserInfo(context);
		GHUserServer server = GHLib.getInstance().getServer(context);
		GHResInfo resInfo = GHLib.getInstance().getResInfo(context);
		String userId = user == null ? "" : user.getUserid();
		// With no user, the role is looked up under an empty id.
		GHRoleIdInfo role = GHLib.getInstance().getRoleInfo(context, userId);
		String sessionId = user == null ? "" : user.getSessionid();
		String token = user == null ? "" : user.getToken();
		String gameCode = resInfo == null ? "" : resInfo.getGameCode();
		String platform = resInfo == null ? "" : resInfo.getPlatform();
		String serverCode = server == null ? "" : server.getServercode();
		String version = GHAppInfo.getSDKVersion(context);
		String language = GHLib.getInstance().getLanguage(context);
		String timestamp = GHTimeUtil.getTimestamp();

		Map<String, String> map = new HashMap<String, String>();
		map.put("gamecode", gameCode);
		map.put("sessionid", sessionId);
		map.put("token", token);
		map.put("language", language);
		map.put("version", version);
		map.put("servercode", serverCode);
		map.put("roleid", role == null ? "" : role.getRoleId());
		map.put("platform", platform);
		map.put("comefrom", "android");
		map.put("channel", "android");
		map.put("timestamp", timestamp);
		map.put("proItemid", proItemId);
		// The signature is the MD5 of these values joined in this fixed order plus a key; roleid
		// and proItemid are not part of it, and changing the order or the set of values changes
		// the hash.
		map.put("signature", MD5.getMD5(sessionId + token + gameCode + serverCode + version + language + platform
				+ "android" + "android" + timestamp + "LOGIN_SIGN_KEY_PLACEHOLDER"));

		GHHttpBody body = new GHHttpBody();
		body.setRequestType(2);
		body.setUrl("https://data.gamesdk.example/item/get/itemList");
		body.setBodyMap(map);
		post(body);
	}

	@Override
	public void onSuccess(int type, GHData data, String resultContent) {
		Map<String, Object> map = getEmptyMap();
		try {
			JSONObject json = new JSONObject(resultContent);
			// The code is set on data before the check, so it holds the server's code even when
			// that is not SUCCESS_CODE.
			data.setCode(json.getInt("code"));
			if (data.getCode() == SUCCESS_CODE) {
				// The items come from the JSON array stored as text in the "data" field.
				map.put("ghitems", JSON.parseArray(json.optString("data"), GHGpPayItem.class));
			}
		} catch (Exception e) {
			// A reply that is not JSON, or has no "code", is printed and dropped here, and data's
			// code stays as it was.
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int requestType, GHData data, String errorContent) {
	}
}
