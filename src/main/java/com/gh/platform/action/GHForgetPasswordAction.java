/*
 * Sets a new password for an account using its verification code. The handler then records the
 * server's code and the returned username in the action's map. No login is needed, and the form
 * carries no session or token.
 */
package com.gh.platform.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.util.GHConfig;
import com.gh.sdk.util.GHTimeUtil;
import com.gh.sdk.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sets a new password for a bound phone or email after its code was checked (207): map code,
 * username.
 */
public class GHForgetPasswordAction extends GHAction {

	public GHForgetPasswordAction(Context context) {
		super(context);
	}

	public void forgetPassword(String username, String validCode, String newPwd) {
		String gamecode = GHAppInfo.getInstance().getGameCode(context);
		String timestamp = GHTimeUtil.getTimestamp();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(GHConfig.GH_PARAMS_USERNAME, username);
		params.put(GHConfig.GH_PARAMS_VALIDCODE, validCode);
		params.put(GHConfig.GH_PARAMS_NEWPWD, newPwd);
		params.put(GHConfig.GH_PARAMS_GAMECODE, gamecode);
		params.put(GHConfig.GH_PARAMS_TIMESTAMP, timestamp);
		params.put(GHConfig.GH_PARAMS_LANGUAGE, GHAppInfo.getInstance().getLanguage(context));
		params.put(GHConfig.GH_PARAMS_COMEFROM, GHConfig.GH_COMEFROM);
		params.put(GHConfig.GH_PARAMS_PLATFORM, GHAppInfo.getInstance().getPlatform(context));
		// The signature is the MD5 of username, validCode, gamecode and timestamp concatenated in
		// that order, followed by a fixed key. newPwd, language and platform are sent but are not
		// part of the signed string.
		params.put(GHConfig.GH_PARAMS_SIGNATURE, MD5.getMD5(username + validCode + gamecode + timestamp + "YOUR_SIGN_KEY"));
		jsonRequest(new GHPostBean(GHConfig.GH_FORGET_PASSWORD, 207, params));
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int urlid, int code, GHPostBean bean) {
		Map<String, Object> map = getMap();
		map.put(GHConfig.GH_VALUE_CODE, code);
		// optString returns an empty string when the reply has no username, so this entry is
		// always a string, even on a failed code.
		map.put(GHConfig.GH_VALUE_USERNAME, response.optString(GHConfig.GH_VALUE_USERNAME));
	}

	/**
	 * A failed request adds nothing to the map.
	 */
	@Override
	public void requestFailed(VolleyError error, int urlid, GHPostBean bean) {
	}
}
