/*
 * Reserves a new game server for the logged-in user and turns the reply into a Server object in
 * the shared result map. appoitServer gathers session, token, game code, platform, language,
 * version and a timestamp from GHAppInfo, signs them with GHConfig.LOGIN_KEY, and posts them under
 * request id 402. jsonRequestHandle matches that id and, on code 1000, copies the returned server
 * fields, adding a localized maintenance notice when the reply has none.
 */
package com.gh.platform.action;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dto.GHAppoitServer;
import com.gh.platform.dto.GHServerInfo;
import com.gh.platform.util.GHConfig;
import com.gh.sdk.util.GHTimeUtil;
import com.gh.sdk.util.MD5;
import com.gh.sdk.dto.Server;
import com.gh.sdk.util.ResLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GHAppoitServerAction extends GHAction {

	public GHAppoitServerAction(Context context) {
		super(context);
	}

	/**
	 * 预约新服务器
	 */
	public void appoitServer() {
		Map<String, String> map = new HashMap<String, String>();
		String sessionid = GHAppInfo.getInstance().getUserInfo(context).getSessionid();// 用GHApp中的信息
		String token = GHAppInfo.getInstance().getUserInfo(context).getToken();
		String gamecode = GHAppInfo.getInstance().getGameCode(context);
		String platform = GHAppInfo.getInstance().getPlatform(context);
		String language = GHAppInfo.getInstance().getLanguage(context);
		String comefrom = "android";
		String timestamp = GHTimeUtil.getTimestamp();
		String version = GHAppInfo.getInstance().getVersion(context);
		// The MD5 input joins the values in this order: sessionid, token, gamecode, platform,
		// comefrom, language, version, timestamp, then the key. The map below is filled in another
		// order, which has no effect, but reordering these appends gives a different hash.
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
		// Id 402 routes the reply to case 402 of jsonRequestHandle, and GHAppoitServer.class is
		// the type the reply is parsed into, which is read back through bean.getObj().
		GHPostBean bean = new GHPostBean(GHConfig.APPOIT_SERVER,
				402, map, GHAppoitServer.class);
		bean.setHandlerService(false);
		jsonRequest(bean);
	}

	@Override
	public void jsonRequestHandle(JSONObject jsonObj, int urlid, int code,
			GHPostBean bean) {
		Map<String, Object> map = getMap();
		// The code is recorded for every reply, so callers can read it even when no server is set.
		map.put("code", code);
		switch (urlid) {
		case 402:
			switch (code) {
			case 1000:
				// If the reply carries no data, server stays null and is still put under "server"
				// for code 1000.
				Server server = null;
				GHServerInfo info = ((GHAppoitServer) bean.getObj()).getData();
				if (info != null) {
					server = new Server();
					server.setServercode(info.getServercode());
					server.setServername(info.getServerName());
					server.setStatus(info.getStatus());
					server.setPort(info.getPort());
					server.setAddress(info.getAddress());
					String maintain = info.getRepairNoticeContext();
					// A null or empty notice falls back to the gh_server_maintain resource string,
					// so a built Server always has a notice text.
					if(TextUtils.isEmpty(maintain)){
						maintain = ResLoader.getString(context, "gh_server_maintain");
					}
					server.setRepairNoticeContext(maintain);
				}
				map.put("server", server);
				break;
			}
			break;
		}
	}

	@Override
	public void requestFailed(VolleyError error, int urlid, GHPostBean bean) {
	}
}
