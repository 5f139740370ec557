package com.gh.platform.action;

import android.app.Activity;
import android.content.Context;

import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dto.GHAppoitServer;
import com.gh.platform.util.GHConfig;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.util.GHTimeUtil;
import com.gh.sdk.util.MD5;
import com.gh.sdk.util.ResLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the GH server about one game server (request 404): its address and whether it is open.
 */
public class GHCheckUserServerAction extends GHAction {

	public GHCheckUserServerAction(Context context) {
		super(context);
	}

	/**
	 * Checks the server code for the logged-in user; the result reaches the observer as 404 with
	 * "code" and "server" (GHServerInfo).
	 */
	public void checkServer(Activity activity, String serverCode, boolean isControlByGame) {
		Map<String, String> map = new HashMap<String, String>();
		// the check is made for the logged-in user, with the session the server gave it
		GHInfoUser user = GHAppInfo.getInstance().getUserInfo(context);
		String sessionid = user != null ? user.getSessionid() : "";
		String token = user != null ? user.getToken() : "";
		String gamecode = GHAppInfo.getInstance().getGameCode(context);
		String platform = GHAppInfo.getInstance().getPlatform(context);
		String language = GHAppInfo.getInstance().getLanguage(context);
		String version = GHAppInfo.getInstance().getVersion(context);
		String comefrom = "android";
		String timestamp = GHTimeUtil.getTimestamp();
		String signature = MD5.getMD5(new StringBuffer(sessionid).append(token).append(gamecode)
				.append(serverCode).append(platform).append(comefrom).append(timestamp)
				.append(GHConfig.LOGIN_KEY).toString());
		map.put("sessionid", sessionid);
		map.put("token", token);
		map.put("gamecode", gamecode);
		map.put("servercode", serverCode);
		map.put("platform", platform);
		map.put("language", language);
		map.put("version", version);
		map.put("comefrom", comefrom);
		map.put("timestamp", timestamp);
		map.put("signature", signature);
		GHPostBean bean = new GHPostBean(GHConfig.GH_CHECK_SERVER, 404, map, GHAppoitServer.class);
		// the game shows its own message when it controls the flow
		bean.setShowErrorToast(!isControlByGame);
		jsonRequest(bean);
	}

	public String getString(String key) {
		return ResLoader.getString(context, key);
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int urlid, int code, GHPostBean bean) {
		Map<String, Object> map = getMap();
		map.put("code", code);
		if (urlid == 404 && code == 1000) {
			map.put("server", ((GHAppoitServer) bean.getObj()).getData());
		}
	}
}
