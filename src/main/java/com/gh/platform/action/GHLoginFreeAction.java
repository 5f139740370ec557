/*
 * Performs the quick relogin that reuses a saved session id, and reads the saved name and the
 * auto-login flag used to offer it. freeLogin signs the request, keeps the user id and name as
 * side data on the bean, and sends it with id 104. On code 1000, jsonRequestHandle stores the user
 * info and a login record, taking the name from that side data rather than from the response, then
 * logs an account-login event. An invalid-token answer passes the side data to the registered
 * listener, and deleteUserRecord can then remove the matching saved record.
 */
package com.gh.platform.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHEventType;
import com.gh.platform.dto.GHFreeLogin;
import com.gh.platform.dto.GHUserRecordInfo;
import com.gh.platform.listener.GHLoginFreeTokenInvalidListener;
import com.gh.sdk.util.GHTimeUtil;
import com.gh.sdk.util.MD5;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GHLoginFreeAction extends GHAction {
	/**
	 * Set through setOnLoginFreeTokenInvalidListener; while it is null, invalid-token answers get
	 * only the base handling.
	 */
	private GHLoginFreeTokenInvalidListener freeTokenInvalidListener;
	
	public GHLoginFreeAction(Context context) {
		super(context);
	}
	
	/** 获取保存本地的 用户名 */
	public String getLoginName() {
		// A name is returned only when both session id and show name are saved; otherwise the
		// result is null.
		GHInfoUser userInfo = GHLib.getInstance().getUserInfo(context);
		if (userInfo != null) {
			String sessionid = userInfo.getSessionid();
			String showname = userInfo.getShowname();
			if (sessionid != null && showname != null) {
				return showname;
			}
		}
		return null;
	}
	
	/**
	 * 是否自动登录
	 * @return
	 */
	public boolean isFreeLogin() {
		boolean flag = GHLib.getInstance().getConfigSP(context).isLoginFree();
		if (!flag) {
			return false;
		}
		return flag;
	}
	
	/**
	 * 一键登录
	 */
	public void freeLogin(String sessionid, String station, String userName,
			String userId, boolean isShowLog) {
		String machineid = GHAppInfo.getInstance().getMachineID(context);
		String gamecode = GHAppInfo.getInstance().getGameCode(context);
		String timestamp = GHTimeUtil.getTimestamp();
		// The signature covers session id, game code, machine id, the station argument and
		// timestamp; station is sent under the key "type".
		String signature = MD5.getMD5(sessionid + gamecode + machineid
				+ station + timestamp + "SIGNATURE_KEY_PLACEHOLDER");
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("machineid", machineid);
		params.put("sessionid", sessionid);
		params.put("gamecode", gamecode);
		params.put("type", station);
		params.put("timestamp", timestamp);
		params.put("language", GHAppInfo.getInstance().getLanguage(context));
		params.put("comefrom", "android");
		params.put("platform", GHAppInfo.getInstance().getPlatform(context));
		params.put("signature", signature);
		// Kept on the bean and not sent: the success handler reads "username" from it, and the
		// invalid-token path passes this map to the listener.
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("userId", userId);
		data.put("username", userName);
		GHPostBean bean = new GHPostBean(
				"https://user.sdk-host.example/user/freeLogin", 104);
		bean.setBodyMap(params);
		bean.setData(data);
		bean.setClazz(GHFreeLogin.class);
		// isShowLog sets both the handler-service flag and the loading indicator, so passing false
		// turns both off.
		bean.setHandlerService(isShowLog);
		bean.setShowLoading(isShowLog);
		jsonRequest(bean);
	}
	
	public void deleteUserRecord(HashMap<String, Object> freeLogin){
		// Expects String values under "userId" and "username", as freeLogin stores them; other
		// value types throw ClassCastException.
		GHAppInfo.getInstance().deleteUserRecord(context, (String)freeLogin.get("userId"), (String)freeLogin.get("username"));		
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int urlid, int code,
			GHPostBean bean) {
		Map<String, Object> eventDataMap = getMap();
		eventDataMap.put("code", code);
		if (urlid == 104) {
			switch (code) {
			case 1000:
				// 更改登录状态
				setLoginStatus();

				GHFreeLogin freeLogin = (GHFreeLogin) bean.getObj();
				// 保存用户信息
				GHInfoUser userInfo = new GHInfoUser();
				userInfo.setUserid(freeLogin.getUserid());
				userInfo.setShowname((String) bean.getData().get("username"));
				// currentType is passed straight through, with no string parsing as in
				// GHLoginAction.
				userInfo.setLoginType(freeLogin.getCurrentType());
				userInfo.setSessionid(freeLogin.getSessionid());
				userInfo.setToken(freeLogin.getToken());
				GHAppInfo.getInstance().saveUserInfo(context, userInfo);
				// 保存账号
				GHUserRecordInfo recordInfo = new GHUserRecordInfo();
				recordInfo.setUserId(freeLogin.getUserid());
				recordInfo.setUserName((String) bean.getData().get("username"));
				recordInfo.setUserLoginType(freeLogin.getCurrentType());
				recordInfo.setUserSessionid(freeLogin.getSessionid());
				GHAppInfo.getInstance().saveUserRecord(context, recordInfo);
				
				User user = new User();
				user.setUserId(freeLogin.getUserid());
				user.setSessionId(freeLogin.getSessionid());
				user.setToken(freeLogin.getToken());
				user.setLoginType(freeLogin.getCurrentType());
				eventDataMap.put("user", user);
				handlerLogEvent(GHEventType.GH_EVENT_TYPE_ACCOUNT_LOGIN, null);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void handlerFreeLoginTokenInvaild(int urlid, HashMap<String, Object> data) {
		// The base handling runs first for every id; only id 104 also notifies the listener.
		super.handlerFreeLoginTokenInvaild(urlid, data);
		if (urlid == 104) {
			if (freeTokenInvalidListener !=null) {
				freeTokenInvalidListener.onLoginFreeTokenInvalidListener(data);
			}
		}
	}
	
	/**
	 * Network failures of freeLogin are ignored.
	 */
	@Override
	public void requestFailed(VolleyError error, int urlid,
			GHPostBean bean) {
	}
	
	public void setOnLoginFreeTokenInvalidListener(
			GHLoginFreeTokenInvalidListener loginFreeTokenInvalidListener) {
		this.freeTokenInvalidListener = loginFreeTokenInvalidListener;
	}
}
