/*
 * Builds signed requests that bind a trial account to an email or a phone, and records the
 * server's reply. Both public methods start from params(), which gathers the shared device, game
 * and signature fields. Each then adds its own fields and posts them with request id 205 (email)
 * or 204 (phone). jsonRequestHandle writes the reply code and the returned username into the
 * shared map from getMap().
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
 * Turns a trial account (showid + random password) into an email (205) or phone (204) account:
 * map code (1000 or 2009 = done), username.
 */
public class GHTrialBindingAction extends GHAction {

	public GHTrialBindingAction(Context context) {
		super(context);
	}

	/**
	 * The email serves as the username twice: once inside the signature and once in the posted
	 * username field.
	 */
	public void trialBindingEmail(String showId, String email, String pwd, String randPwd) {
		HashMap<String, String> params = params(showId, pwd, randPwd, email);
		params.put(GHConfig.GH_PARAMS_USERNAME, email);
		jsonRequest(new GHPostBean(GHConfig.GH_LOGIN_BINDING_EMAIL, 205, params));
	}

	/**
	 * The phone is the username that goes into the signature; the SMS code is posted but is not
	 * part of the signature.
	 */
	public void trialBindingPhone(String showId, String phone, String pwd, String randPwd, String smsCode) {
		HashMap<String, String> params = params(showId, pwd, randPwd, phone);
		params.put(GHConfig.GH_PARAMS_PHONE, phone);
		params.put(GHConfig.GH_PARAMS_SMSCODE, smsCode);
		jsonRequest(new GHPostBean(GHConfig.GH_LOGIN_BINDING_PHONE, 204, params));
	}

	/**
	 * The timestamp is read once and used both in the posted field and in the signature, so the
	 * two always agree. The signature is the MD5 of showId, randPwd, username, gamecode and
	 * timestamp, joined in that order with a fixed suffix.
	 */
	private HashMap<String, String> params(String showId, String pwd, String randPwd, String username) {
		String machineid = GHAppInfo.getInstance().getMachineID(context);
		String gamecode = GHAppInfo.getInstance().getGameCode(context);
		String timestamp = GHTimeUtil.getTimestamp();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(GHConfig.GH_PARAMS_SHOWID, showId);
		params.put(GHConfig.GH_PARAMS_RANDPWD, randPwd);
		params.put(GHConfig.GH_PARAMS_PASSWORD, pwd);
		params.put(GHConfig.GH_PARAMS_MACHINEID, machineid);
		params.put(GHConfig.GH_PARAMS_GAMECODE, gamecode);
		params.put(GHConfig.GH_PARAMS_SITECODE, GHConfig.GH_VALUE_GAMEDREAMER);
		params.put(GHConfig.GH_PARAMS_COMEFROM, GHConfig.GH_COMEFROM);
		params.put(GHConfig.GH_PARAMS_TIMESTAMP, timestamp);
		params.put(GHConfig.GH_PARAMS_LANGUAGE, GHAppInfo.getInstance().getLanguage(context));
		params.put(GHConfig.GH_PARAMS_PLATFORM, GHAppInfo.getInstance().getPlatform(context));
		params.put(GHConfig.GH_PARAMS_SIGNATURE, MD5.getMD5(showId + randPwd + username + gamecode + timestamp + "SIGNATURE_KEY_PLACEHOLDER"));
		return params;
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int urlid, int code, GHPostBean bean) {
		// code arrives as a parameter rather than being read from the response; optString turns a
		// missing username into an empty string.
		Map<String, Object> map = getMap();
		map.put(GHConfig.GH_VALUE_CODE, code);
		map.put(GHConfig.GH_VALUE_USERNAME, response.optString(GHConfig.GH_VALUE_USERNAME));
	}

	@Override
	public void requestFailed(VolleyError error, int urlid, GHPostBean bean) {
	}
}
