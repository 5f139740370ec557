package com.gh.sdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHEventType;
import com.gh.platform.dto.GHUserRecordInfo;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.sp.GHConfigSharedPreferences;
import com.gh.sdk.util.GHLog;

import java.util.Collections;
import java.util.Map;

/**
 * Plugin-side receiver of the shell's ad and event messages (GHControler.handlerAD): 6 game event,
 * 7 role created, 8 role saved, 9 push token, 10 third-party login, 11 payment. A third-party
 * login becomes the saved, logged-in user, as a GH login saves one; the others go to the
 * platform's event log (GHLog.addLogEvent) under the event code the platform has for them.
 */
public class GHAD {
	private Activity activity;

	private Handler handlerAD = new Handler(Looper.getMainLooper()) {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			Map<String, Object> map = msg.obj instanceof Map ? (Map<String, Object>) msg.obj : null;
			GHLog.log("GHAD event " + msg.what + ": " + (map != null ? map : ""));
			switch (msg.what) {
			case 6:
				GHLog.addLogEvent(activity, map.get("event"), (Map<String, Object>) map.get("mapEvent"), null);
				break;
			case 7:
				GHLog.addLogEvent(activity, GHEventType.GH_EVENT_TYPE_CREATE_ROLE);
				break;
			case 8:
				GHLog.addLogEvent(activity, GHEventType.GH_EVENT_TYPE_START_GAME);
				break;
			case 9:
				GHLog.addLogEvent(activity, GHEventType.GH_EVEVT_TYPE_FIREBASE_TOKEN, Collections.singletonMap("token", map.get("token")), null);
				break;
			case 10:
				saveUser(map);
				break;
			case 11:
				GHLog.addLogEvent(activity, GHEventType.GH_EVENT_TYPE_PURCHASE_SUCCESS, Collections.singletonMap("point", map.get("point")), null);
				break;
			default:
				break;
			}
		}
	};

	public GHAD(Activity activity) {
		this.activity = activity;
	}

	public Handler getHandlerAD() {
		return handlerAD;
	}

	/** The plugin does not consume the back key. */
	public Boolean onBackPressed() {
		return Boolean.FALSE;
	}

	/** Saves the user, its login record and the login status, as GHLoginAction does after a login. */
	private void saveUser(Map<String, Object> map) {
		GHInfoUser userInfo = new GHInfoUser();
		userInfo.setUserid((String) map.get("userid"));
		userInfo.setShowname((String) map.get("showname"));
		userInfo.setLoginType((Integer) map.get("currentType"));
		userInfo.setSessionid((String) map.get("sessionid"));
		userInfo.setToken((String) map.get("token"));
		GHAppInfo.getInstance().saveUserInfo(activity, userInfo);
		GHUserRecordInfo recordInfo = new GHUserRecordInfo();
		recordInfo.setUserId(userInfo.getUserid());
		recordInfo.setUserName(userInfo.getShowname());
		recordInfo.setUserLoginType(userInfo.getLoginType());
		recordInfo.setUserSessionid(userInfo.getSessionid());
		GHAppInfo.getInstance().saveUserRecord(activity, recordInfo);
		new GHConfigSharedPreferences(activity).setLoginStatus(true);
	}
}
