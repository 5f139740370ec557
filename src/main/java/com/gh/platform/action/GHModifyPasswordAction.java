/*
 * Changes the logged-in user's password by sending the old and new password with the session and
 * token. Only the server's code is put in the action's map. Without a logged-in user nothing is
 * sent.
 */
package com.gh.platform.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.util.GHConfig;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.util.GHTimeUtil;
import com.gh.sdk.util.MD5;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Changes the logged-in member's password (206): map code.
 */
public class GHModifyPasswordAction extends GHAction {

	public GHModifyPasswordAction(Context context) {
		super(context);
	}

	public void modifyPassword(String oldPwd, String newPwd) {
		GHInfoUser user = GHAppInfo.getInstance().getUserInfo(context);
		if (user == null) {
			return;
		}
		String gamecode = GHAppInfo.getInstance().getGameCode(context);
		String timestamp = GHTimeUtil.getTimestamp();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(GHConfig.GH_PARAMS_SESSIONID, user.getSessionid());
		params.put(GHConfig.GH_PARAMS_TOKEN, user.getToken());
		params.put(GHConfig.GH_PARAMS_OLDPWD, oldPwd);
		params.put(GHConfig.GH_PARAMS_NEWPWD, newPwd);
		params.put(GHConfig.GH_PARAMS_GAMECODE, gamecode);
		params.put(GHConfig.GH_PARAMS_TIMESTAMP, timestamp);
		params.put(GHConfig.GH_PARAMS_LANGUAGE, GHAppInfo.getInstance().getLanguage(context));
		params.put(GHConfig.GH_PARAMS_COMEFROM, GHConfig.GH_COMEFROM);
		params.put(GHConfig.GH_PARAMS_PLATFORM, GHAppInfo.getInstance().getPlatform(context));
		// The signature is the MD5 of sessionid, token, gamecode and timestamp, followed by a
		// fixed key. oldPwd and newPwd are sent but are not part of the signed string.
		params.put(GHConfig.GH_PARAMS_SIGNATURE, MD5.getMD5(user.getSessionid() + user.getToken() + gamecode + timestamp + "SIGNATURE_KEY_PLACEHOLDER"));
		// The bean has no reply class, so the handler works only from the code.
		jsonRequest(new GHPostBean(GHConfig.GH_RESET_PASSWORD, 206, params));
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int urlid, int code, GHPostBean bean) {
		// Only the code is kept; the reply body is not read.
		getMap().put(GHConfig.GH_VALUE_CODE, code);
	}

	@Override
	public void requestFailed(VolleyError error, int urlid, GHPostBean bean) {
	}
}
