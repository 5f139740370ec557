/*
 * Builds and posts signed verification requests for the user service: checking an SMS or email
 * code, and sending a forgot-password email, a bind SMS or a forgot-password SMS. Each public
 * method reads the timestamp and computes an MD5 signature over its own concatenation of fields,
 * ending in the fixed key string. It then fills a string map with the request fields plus
 * language, comefrom and platform. Finally it hands jsonRequest a GHPostBean carrying its own type
 * number. Replies return through jsonRequestHandle, which stores only the response code whatever
 * the type.
 */
package com.gh.platform.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.sdk.util.GHTimeUtil;
import com.gh.sdk.util.MD5;
import com.gh.sdk.dto.GHInfoUser;

import java.util.HashMap;

import org.json.JSONObject;

public class GHVerificationCodeAction extends GHAction {

	public GHVerificationCodeAction(Context context) {
		super(context);
	}

	/**
	 * Failures are ignored, so the map field keeps whatever code an earlier reply stored.
	 */
	@Override
	public void requestFailed(VolleyError error, int type, GHPostBean bean) {
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int type, int code, GHPostBean bean) {
		map.put("code", code);
	}

	public void validSms(String mobile, String areacode, String smscode) {
		String timestamp = GHTimeUtil.getTimestamp();
		// The signature covers mobile, SMS code and timestamp in that order, then the key; for
		// mobile 5550100, code 1234 and timestamp T the hashed text begins 55501001234T. areacode,
		// language and platform are sent but not signed, so changing them leaves the signature the
		// same.
		String signature = MD5.getMD5(mobile + smscode + timestamp + "YOUR_SIGN_KEY");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("areacode", areacode);
		map.put("smscode", smscode);
		map.put("timestamp", timestamp);
		map.put("signature", signature);
		map.put("language", GHAppInfo.getInstance().getLanguage(context));
		map.put("comefrom", "android");
		map.put("platform", GHAppInfo.getInstance().getPlatform(context));
		// Type 211 comes back to jsonRequestHandle as its type argument and is what distinguishes
		// this reply from the other requests here.
		GHPostBean bean = new GHPostBean("https://user.platform.example/user/validsms", 211);
		bean.setBodyMap(map);
		jsonRequest(bean);
	}
	
	public void validEmail(String email, String mailcode) {
		String timestamp = GHTimeUtil.getTimestamp();
		// Same scheme as validSms, with email and mail code in place of mobile and SMS code; no
		// area code is sent.
		String signature = MD5.getMD5(email + mailcode + timestamp + "YOUR_SIGN_KEY");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("email", email);
		map.put("mailcode", mailcode);
		map.put("timestamp", timestamp);
		map.put("signature", signature);
		map.put("language", GHAppInfo.getInstance().getLanguage(context));
		map.put("comefrom", "android");
		map.put("platform", GHAppInfo.getInstance().getPlatform(context));
		GHPostBean bean = new GHPostBean("https://user.platform.example/user/validmail", 213);
		bean.setBodyMap(map);
		jsonRequest(bean);
	}
	
	public void sendEmail(String email) {
		String gamecode = GHAppInfo.getInstance().getGameCode(context);
		String timestamp = GHTimeUtil.getTimestamp();
		// Unlike the two check methods, this signature is built from the email and the game code
		// rather than a code the user typed.
		String signature = MD5.getMD5(email + gamecode + timestamp  + "YOUR_SIGN_KEY");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("email", email);
		map.put("gamecode", gamecode);
		map.put("timestamp", timestamp);
		map.put("signature", signature);
		map.put("language", GHAppInfo.getInstance().getLanguage(context));
		map.put("comefrom", "android");
		map.put("platform", GHAppInfo.getInstance().getPlatform(context));
		GHPostBean bean = new GHPostBean("https://user.platform.example/user/forgetPwdMail", 212);
		bean.setBodyMap(map);
		jsonRequest(bean);
	}
	
	public void sendBindSms(String mobile, String areacode) {
		GHInfoUser user = GHAppInfo.getInstance().getUserInfo(context);
		// Binding needs the stored session id and token; with no stored user the method returns
		// before jsonRequest, so no request is sent and no reply arrives.
		if(user == null) return;
		String sessionid = user.getSessionid();
		String token = user.getToken();
		String gamecode = GHAppInfo.getInstance().getGameCode(context);
		String timestamp = GHTimeUtil.getTimestamp();
		String signature = MD5.getMD5(mobile + gamecode + timestamp + "YOUR_SIGN_KEY");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("areacode", areacode);
		map.put("sessionid", sessionid);
		map.put("token", token);
		map.put("gamecode", gamecode);
		map.put("timestamp", timestamp);
		map.put("signature", signature);
		map.put("language", GHAppInfo.getInstance().getLanguage(context));
		map.put("comefrom", "android");
		map.put("platform", GHAppInfo.getInstance().getPlatform(context));
		GHPostBean bean = new GHPostBean("https://user.platform.example/user/userBindSMS", 210);
		bean.setBodyMap(map);
		jsonRequest(bean);
	}
	
	public void sendForgetSms(String mobile, String areacode) {
		String gamecode = GHAppInfo.getInstance().getGameCode(context);
		String timestamp = GHTimeUtil.getTimestamp();
		// Signed like sendBindSms, but without session id or token, so it works when no user is
		// logged in.
		String signature = MD5.getMD5(mobile + gamecode + timestamp + "YOUR_SIGN_KEY");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("areacode", areacode);
		map.put("gamecode", gamecode);
		map.put("timestamp", timestamp);
		map.put("signature", signature);
		map.put("language", GHAppInfo.getInstance().getLanguage(context));
		map.put("comefrom", "android");
		map.put("platform", GHAppInfo.getInstance().getPlatform(context));
		GHPostBean bean = new GHPostBean("https://user.platform.example/user/forgetPwdSMS", 202);
		bean.setBodyMap(map);
		jsonRequest(bean);
	}

}
