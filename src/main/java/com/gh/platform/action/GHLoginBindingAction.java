/*
 * Binds an email, phone or Facebook account to the user saved in GHAppInfo. Each bind reads the
 * saved session id and token, signs the fields with MD5 and sends them through jsonRequest under
 * its own id: 201 for email, 203 for phone and 217 for Facebook. Facebook binding starts with
 * turn2Facebook, whose callback sends the bind once the Facebook id is known, so the activity must
 * forward onActivityResult. On code 1000, jsonRequestHandle rebuilds the binding record from the
 * response JSON, saves it and logs the matching bind event.
 */
package com.gh.platform.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHEventType;
import com.gh.platform.dto.GHBindingUserRecord;
import com.gh.platform.login.GHFacebookLogin;
import com.gh.platform.util.GHConfig;
import com.gh.sdk.util.GHTimeUtil;
import com.gh.sdk.util.MD5;
import com.gh.sdk.dto.GHInfoUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GHLoginBindingAction extends GHAction {
	
	public GHLoginBindingAction(Context context) {
		super(context);
	}
	
	/**
	 * 绑定邮箱账号
	 * 
	 * @param username
	 * @param password
	 */
	public void bindingEmail(String username, String password){
		// With no saved user, nothing is sent.
		GHInfoUser userInfo = GHAppInfo.getInstance().getUserInfo(context);
		
		if(userInfo==null){
			return;
		}
		
		String sessionid = userInfo.getSessionid();
		String token = userInfo.getToken();
		String machineid =  GHAppInfo.getInstance().getMachineID(context);
		String gamecode =  GHAppInfo.getInstance().getGameCode(context);
		// The site code comes from the saved user rather than from a constant, as it does in the
		// login requests.
		String sitecode = GHAppInfo.getInstance().getSitecode(userInfo);
		String showname = userInfo.getShowname();
		String timestamp = GHTimeUtil.getTimestamp();
		// Username, showname and timestamp follow "android" in this order; the password is sent
		// but is not part of the signature.
		String signature = MD5.getMD5(sessionid + token + machineid + gamecode
				+ sitecode + "android" + username + showname + timestamp + "SIGNATURE_KEY_PLACEHOLDER");

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("sessionid", sessionid);
		params.put("token", token);
		params.put("machineid", machineid);
		params.put("gamecode", gamecode);
		params.put(GHConfig.GH_PARAMS_SITECODE, sitecode);
		params.put("comefrom", "android");
		params.put("username", username);
		// A null password is left out of the body, and the signature is the same either way.
		if (password != null) {
			params.put("password", password);
		}
		params.put("showname", showname);
		params.put("timestamp", timestamp);
		params.put("language", GHAppInfo.getInstance().getLanguage(context));
		params.put("platform", GHAppInfo.getInstance().getPlatform(context));
		params.put("signature", signature);
		// Id 201 selects the email branch of jsonRequestHandle; no response class is given, so
		// that branch parses the raw JSON itself.
		GHPostBean bean = new GHPostBean("https://user.sdk-host.example/user/emailBind", 201);
		bean.setBodyMap(params);
		jsonRequest(bean);
	}
	
	
	/**
	 * 绑定手机账号
	 * 
	 * @param username
	 * @param pwd
	 * @param smsCode
	 */
	public void bindingPhone(String username, String pwd, String smsCode){
		GHInfoUser userInfo = GHAppInfo.getInstance().getUserInfo(context);
		
		if(userInfo==null){
			return;
		}
		
		String sessionid = userInfo.getSessionid();
		String token = userInfo.getToken();
		String machineid =  GHAppInfo.getInstance().getMachineID(context);
		String gamecode =  GHAppInfo.getInstance().getGameCode(context);
		String sitecode = GHAppInfo.getInstance().getSitecode(userInfo);
		String showname = userInfo.getShowname();
		String timestamp = GHTimeUtil.getTimestamp();
		// Same as the email signature, but with the SMS code between showname and timestamp; the
		// password again stays unsigned.
		String signature = MD5.getMD5(sessionid + token + machineid + gamecode
				+ sitecode + "android" + username + showname + smsCode + timestamp + "SIGNATURE_KEY_PLACEHOLDER");

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("sessionid", sessionid);
		params.put("token", token);
		params.put("machineid", machineid);
		params.put("gamecode", gamecode);
		params.put(GHConfig.GH_PARAMS_SITECODE, sitecode);
		params.put("comefrom", "android");
		// The phone number is sent under the key "mobile", not "username".
		params.put("mobile", username);
		if (pwd != null) {
			params.put("password", pwd);
		}
		params.put("showname", showname);
		params.put("smscode", smsCode);
		params.put("timestamp", timestamp);
		params.put("language", GHAppInfo.getInstance().getLanguage(context));
		params.put("platform", GHAppInfo.getInstance().getPlatform(context));
		params.put("signature", signature);
		GHPostBean bean = new GHPostBean("https://user.sdk-host.example/user/mobileBind", 203);
		bean.setBodyMap(params);
		jsonRequest(bean);
	}
	
	
	public void turn2Facebook(Activity activity){
		// Each call creates a new helper for the given activity and stores it in the field that
		// onActivityResult forwards to.
		ghFacebookLogin = new GHFacebookLogin(activity);
		ghFacebookLogin.loginFacebbok(new GHFacebookLogin.LoginFacebookLitener() {
			@Override
			public void onFacebook(String facebookid) {
				//提交后端facebook
				bindFacebook(facebookid);
			}
		});
	}
	
	
	/**
	 * Null until turn2Facebook runs; while it is null, onActivityResult forwards nothing.
	 */
	GHFacebookLogin ghFacebookLogin;
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(ghFacebookLogin!=null){
			ghFacebookLogin.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void bindFacebook(String facebookid){
		GHInfoUser userInfo = GHAppInfo.getInstance().getUserInfo(context);
		
		if(userInfo==null){
			return;
		}
		
		String sessionid = userInfo.getSessionid();
		String token = userInfo.getToken();
		String gamecode =  GHAppInfo.getInstance().getGameCode(context);
		String timestamp = GHTimeUtil.getTimestamp();
		// This signature covers only session id, token, game code, Facebook id and timestamp; no
		// machine id or site code is signed or sent.
		String signature = MD5.getMD5(sessionid + token + gamecode
				+ facebookid + timestamp + "SIGNATURE_KEY_PLACEHOLDER");

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", sessionid);
		params.put("token", token);
		params.put("gamecode", gamecode);
		params.put("timestamp", timestamp);
		params.put("fbid", facebookid);
		params.put("signature", signature);
		params.put("comefrom", "android");
		params.put("language", GHAppInfo.getInstance().getLanguage(context));
		params.put("platform", GHAppInfo.getInstance().getPlatform(context));
		GHPostBean bean = new GHPostBean("https://user.sdk-host.example/user/tourBindFB", 217);
		bean.setBodyMap(params);
		jsonRequest(bean);
	}
	

	@Override
	public void jsonRequestHandle(JSONObject response, int urlid, int code,
			GHPostBean bean) {
		Map<String, Object> eventDataMap = getMap();
		eventDataMap.put("code", code);
		// All three ids handle code 1000 the same way apart from the event type; other codes and
		// ids do nothing.
		if (urlid == 201) {
			switch (code) {
			case 1000:
				// The binding is parsed and saved before the event is logged.
				paraseJson(response.toString());
				//登录成功 绑定账号
				handlerLogEvent(GHEventType.GH_EVENT_TYPE_EMAIL_BIND, null);
				break;
			default:;
				break;
			}
		} else if (urlid == 203) {
			switch (code) {
			case 1000:
				paraseJson(response.toString());
				//登录成功 绑定账号
				handlerLogEvent(GHEventType.GH_EVENT_TYPE_PHONE_BIND, null);
				break;
			default:;
				break;
			}
		} else if (urlid == 217) {
			switch (code) {
			case 1000:
				paraseJson(response.toString());
				//登录成功 绑定账号
				handlerLogEvent(GHEventType.GH_EVENT_TYPE_FACEBOOK_BIND, null);
				break;
			default:;
				break;
			}
		}
	}
	
	private void paraseJson(String json) {
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(json);
			// A missing userid, currentType or data field throws JSONException, which is caught
			// below; nothing is saved, and the caller still logs the event.
			String userid = jsonObj.getString("userid");
			int currentType = jsonObj.getInt("currentType");

			JSONArray jsonArray = jsonObj.getJSONArray("data");
			// 保存绑定账号
			GHBindingUserRecord bindingUserRecord = new GHBindingUserRecord();
			bindingUserRecord.setUserId(userid);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String username = jsonObject.getString("username");
				int type = jsonObject.getInt("type");
				bindingUserRecord.setUserTypePhone(type);
				if (type == GHConfig.GH_BINDING_TYPE_PHONE) {
					bindingUserRecord.setUserPhoneName(username);
				} else if (type == GHConfig.GH_BINDING_TYPE_EMAIL) {
					bindingUserRecord.setUserEmailName(username);
				} else if (type == GHConfig.GH_BINDING_TYPE_FACEBOOK) {
					bindingUserRecord.setUserFacebookName(username);
				}
			}
			// Saved under the currentType from the response, keyed the same way as checkBinding in
			// GHLoginAction.
			GHAppInfo.getInstance().saveUserBindingAccount(context, currentType, bindingUserRecord);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Network failures of all three binds are ignored.
	 */
	@Override
	public void requestFailed(VolleyError error, int urlid, GHPostBean bean) {
		
	}
}
