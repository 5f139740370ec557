/*
 * Starts guest, Facebook and account-password logins by building signed parameter maps and passing
 * them to jsonRequest. jsonRequestHandle then handles the answers, told apart by request id: 101
 * is guest, 102 is third-party and 103 is member. On code 1000 it marks the login status, caches
 * the bound accounts, saves the user info and a login record, puts a User into the event map and
 * logs an event. Facebook login needs setActivity first, and the activity's onActivityResult must
 * be forwarded here. The remaining methods read the cached binding record to decide on binding
 * prompts, the bound-account list and the one-time guest warning.
 */
package com.gh.platform.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.android.volley.VolleyError;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHEventType;
import com.gh.platform.dto.GHBindingUserAccountInfo;
import com.gh.platform.dto.GHBindingUserRecord;
import com.gh.platform.dto.GHThirdLogin;
import com.gh.platform.dto.GHTourLogin;
import com.gh.platform.dto.GHUserRecordInfo;
import com.gh.platform.listener.GHLoginActionListener;
import com.gh.platform.login.GHFacebookLogin;
import com.gh.platform.util.GHBitmap;
import com.gh.platform.util.GHConfig;
import com.gh.sdk.util.GHTimeUtil;
import com.gh.sdk.util.GHUtil;
import com.gh.sdk.util.MD5;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.User;
import com.gh.sdk.util.ResLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GHLoginAction extends GHAction {

	/**
	 * Created by setActivity and null until then, so loginFacebook and onActivityResult both
	 * depend on setActivity having run.
	 */
	private GHFacebookLogin mGHFacebookLogin;

	/**
	 * Receives the prompt text from showBindingToast; while it is null, no prompt is produced.
	 */
	private GHLoginActionListener mGHLoginActionListener;

	public GHLoginAction(Context context) {
		super(context);
	}

	/**
	 * 游客登录
	 */
	public void loginTrial() {
		// The signature is the MD5 of machine id, game code, site code, the literal "android", the
		// timestamp and a fixed suffix, joined with no separator; changing the order or any part
		// changes the digest.
		HashMap<String, String> params = new HashMap<String, String>();
		String machineid = GHAppInfo.getInstance().getMachineID(context);
		String gamecode = GHAppInfo.getInstance().getGameCode(context);
		String sitecode = GHConfig.GH_VALUE_GAMEDREAMER;
		String timestamp = GHTimeUtil.getTimestamp();
		String signature = MD5.getMD5(machineid + gamecode + sitecode + "android" + timestamp + "SIGNATURE_KEY_PLACEHOLDER");
		params.put("machineid", machineid);
		params.put("gamecode", gamecode);
		params.put(GHConfig.GH_PARAMS_SITECODE, sitecode);
		params.put("comefrom", "android");
		params.put("timestamp", timestamp);
		params.put("language", GHAppInfo.getInstance().getLanguage(context));
		params.put("platform", GHAppInfo.getInstance().getPlatform(context));
		// The CPU ABI and emulator data are sent only with the guest login and are not part of the
		// signature.
		params.put("cpu", Build.CPU_ABI);
		params.putAll(GHUtil.getAndroidEmulatorData(context));
		params.put("signature", signature);
		// Id 101 routes the answer to the guest branch of jsonRequestHandle, which casts the
		// parsed object to GHTourLogin.
		GHPostBean bean = new GHPostBean("https://user.sdk-host.example/user/tourLogin", 101,
				params, GHTourLogin.class);
		jsonRequest(bean);
	}

	/**
	 * Facebook 登录
	 */
	public void loginFacebook() {
		// Throws NullPointerException if setActivity has not run. The callback reuses loginThird
		// with site code "fb", which jsonRequestHandle later compares case-insensitively to log
		// the Facebook event.
		mGHFacebookLogin
				.loginFacebbok(new GHFacebookLogin.LoginFacebookLitener() {
					@Override
					public void onFacebook(String facebookid) {
						/** facebook登录 **/
						loginThird(facebookid, "fb");
					}
				});
	}

	/**
	 * 第三方登录
	 * 
	 * @param thirdid
	 * @param sitecode
	 */
	public void loginThird(String thirdid, String sitecode) {
		HashMap<String, String> params = new HashMap<String, String>();
		String machineid = GHAppInfo.getInstance().getMachineID(context);
		String gamecode = GHAppInfo.getInstance().getGameCode(context);
		String timestamp = GHTimeUtil.getTimestamp();
		// Here the machine id comes after "android", whereas in the guest signature it comes
		// first.
		String signature = MD5.getMD5(thirdid + gamecode + sitecode + "android" + machineid + timestamp + "SIGNATURE_KEY_PLACEHOLDER");
		params.put("thirdid", thirdid);
		params.put("machineid", machineid);
		params.put("gamecode", gamecode);
		params.put(GHConfig.GH_PARAMS_SITECODE, sitecode);
		params.put("comefrom", "android");
		params.put("timestamp", timestamp);
		params.put("language", GHAppInfo.getInstance().getLanguage(context));
		params.put("platform", GHAppInfo.getInstance().getPlatform(context));
		params.put("signature", signature);
		
		// This side data stays on the bean and is not sent; its type is the Facebook login type
		// here, and both error paths read it to decide whether to log out of Facebook.
		HashMap<String, Object> data = new HashMap<>();
		data.put("type", GHConfig.GH_LOGIN_TYPE_FACEBOOK);
		// Id 102 shares its success handling with member login (103); both answers are parsed as
		// GHThirdLogin.
		GHPostBean bean = new GHPostBean("https://user.sdk-host.example/user/tpLogin", 102, params, GHThirdLogin.class);
		bean.setData(data);
		jsonRequest(bean);
	}
	
	/**
	 * 会员登录 (account + password); answered like a third-party login.
	 */
	public void loginMember(String username, String password) {
		HashMap<String, String> params = new HashMap<String, String>();
		String machineid = GHAppInfo.getInstance().getMachineID(context);
		String gamecode = GHAppInfo.getInstance().getGameCode(context);
		String sitecode = GHConfig.GH_VALUE_GAMEDREAMER;
		String timestamp = GHTimeUtil.getTimestamp();
		// The password goes into the signature and is also sent in the body.
		String signature = MD5.getMD5(username + password + gamecode + sitecode + "android" + machineid + timestamp + "SIGNATURE_KEY_PLACEHOLDER");
		params.put(GHConfig.GH_PARAMS_USERNAME, username);
		params.put(GHConfig.GH_PARAMS_PASSWORD, password);
		params.put("machineid", machineid);
		params.put("gamecode", gamecode);
		params.put(GHConfig.GH_PARAMS_SITECODE, sitecode);
		params.put("comefrom", "android");
		params.put("timestamp", timestamp);
		params.put("language", GHAppInfo.getInstance().getLanguage(context));
		params.put("platform", GHAppInfo.getInstance().getPlatform(context));
		params.put("signature", signature);

		HashMap<String, Object> data = new HashMap<>();
		// With the email type, a failed member answer does not trigger the Facebook logout in
		// jsonRequestHandle's default branch.
		data.put("type", GHConfig.GH_LOGIN_TYPE_EMAIL);
		GHPostBean bean = new GHPostBean(GHConfig.GH_LOGIN_MEMBER, 103, params, GHThirdLogin.class);
		bean.setData(data);
		jsonRequest(bean);
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int urlid, int code,
			GHPostBean bean) {
		// The code is put into the event map before any branch, so failed answers carry it too;
		// ids other than 101, 102 and 103 get no further handling.
		Map<String, Object> eventDataMap = getMap();
		eventDataMap.put("code", code);
		if (urlid == 101) {
			GHTourLogin tourLogin = (GHTourLogin) bean.getObj();
			switch (code) {
			case 1000:
				// currentType arrives as a string and is parsed with Integer.parseInt several
				// times below; all of this runs after setLoginStatus.
				setLoginStatus();
				List<GHBindingUserAccountInfo> accounts = tourLogin.getData();
				// Binding accounts are cached before the user info; on a null or empty list
				// checkBinding saves nothing, so any earlier record stays.
				checkBinding(Integer.parseInt(tourLogin.getCurrentType()), tourLogin.getUserid(), accounts);
				// 保存用户信息
				GHInfoUser userInfo = new GHInfoUser();
				userInfo.setUserid(tourLogin.getUserid());
				userInfo.setShowname(tourLogin.getShowname());
				userInfo.setLoginType(Integer.parseInt(tourLogin.getCurrentType()));
				userInfo.setSessionid(tourLogin.getSessionid());
				userInfo.setToken(tourLogin.getToken());
				// The user info keeps the token, while the record saved next keeps user id, name,
				// login type and session id but no token.
				GHAppInfo.getInstance().saveUserInfo(context, userInfo);
				
				GHUserRecordInfo recordInfo = new GHUserRecordInfo();
				recordInfo.setUserId(tourLogin.getUserid());
				recordInfo.setUserName(tourLogin.getShowname());
				recordInfo.setUserLoginType(Integer.parseInt(tourLogin.getCurrentType()));
				recordInfo.setUserSessionid(tourLogin.getSessionid());
				GHAppInfo.getInstance().saveUserRecord(context, recordInfo);
				//保存重构的游客账号
				GHBitmap.newSaveTrialUIDBitmap(context, tourLogin.getShowid(), tourLogin.getRandomPwd());
				
				User user = new User();
				user.setUserId(tourLogin.getUserid());
				user.setSessionId(tourLogin.getSessionid());
				user.setToken(tourLogin.getToken());
				user.setLoginType(Integer.parseInt(tourLogin.getCurrentType()));
				eventDataMap.put("user", user);
				eventDataMap.put("showid", tourLogin.getShowid());
				eventDataMap.put("randomPwd", tourLogin.getRandomPwd());
				// The event map is already filled at this point; null is passed as the second
				// argument.
				handlerLogEvent(GHEventType.GH_EVENT_TYPE_GUEST_LOGIN, null);
				break;
			default:
				break;
			}
		} else if  (urlid == 102 || urlid == 103) {
			// Serves both 102 and 103, so Facebook and member logins share this save path, which
			// has no GHBitmap step.
			GHThirdLogin thirdLogin = (GHThirdLogin) bean.getObj();
			switch (code) {
			case 1000:
				setLoginStatus();
				List<GHBindingUserAccountInfo> accounts = thirdLogin.getData();
				checkBinding(Integer.parseInt(thirdLogin.getCurrentType()), thirdLogin.getUserid(), accounts);
				// 保存用户信息
				GHInfoUser userInfo = new GHInfoUser();
				userInfo.setUserid(thirdLogin.getUserid());
				userInfo.setShowname(thirdLogin.getShowname());
				userInfo.setLoginType(Integer.parseInt(thirdLogin.getCurrentType()));
				userInfo.setSessionid(thirdLogin.getSessionid());
				userInfo.setToken(thirdLogin.getToken());
				GHAppInfo.getInstance().saveUserInfo(context, userInfo);
				
				GHUserRecordInfo recordInfo = new GHUserRecordInfo();
				recordInfo.setUserId(thirdLogin.getUserid());
				recordInfo.setUserName(thirdLogin.getShowname());
				recordInfo.setUserLoginType(Integer.parseInt(thirdLogin.getCurrentType()));
				recordInfo.setUserSessionid(thirdLogin.getSessionid());
				GHAppInfo.getInstance().saveUserRecord(context, recordInfo);
				
				User user = new User();
				user.setUserId(thirdLogin.getUserid());
				user.setSessionId(thirdLogin.getSessionid());
				user.setToken(thirdLogin.getToken());
				user.setLoginType(Integer.parseInt(thirdLogin.getCurrentType()));
				eventDataMap.put("user", user);
				// The site code is read back from the request body. It is "fb" from loginFacebook,
				// the GHConfig value from loginMember, or whatever loginThird received; only "fb",
				// in any case, logs the Facebook event.
				String sitecode = (String) bean.getBodyMap().get(GHConfig.GH_PARAMS_SITECODE);
				if (sitecode.equalsIgnoreCase("fb")) {
					handlerLogEvent(GHEventType.GH_EVENT_TYPE_FB_LOGIN, null);
				}
				break;

			default:
				// Every code other than 1000 lands here; the cast unboxes the Integer that
				// loginThird and loginMember put under "type".
				int type = (int) bean.getData().get("type");
				if (type == GHConfig.GH_LOGIN_TYPE_FACEBOOK) {
					handlerFBError();
				}
				break;
			}
		}
	}
	
	@Override
	public void requestFailed(VolleyError error, int urlid,
			GHPostBean bean) {
		// Only network failures of request 102 are handled; guest and member failures are ignored.
		if (urlid == 102) {
			int type = (int) bean.getData().get("type");
			if (type == GHConfig.GH_LOGIN_TYPE_FACEBOOK) {
				handlerFBError();
			}
		}
	}
	
	/**
	 * Logs out through the Facebook LoginManager after a failed Facebook login; the isInitialized
	 * check keeps LoginManager from being used before the SDK is set up.
	 */
	public void handlerFBError() {
		if (FacebookSdk.isInitialized()) {
			LoginManager.getInstance().logOut();
		}
	}

	/**
	 * Each call replaces the helper with one bound to the given activity.
	 */
	public void setActivity(Activity activity) {
		mGHFacebookLogin = new GHFacebookLogin(activity);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Has no null check, so forwarding a result before setActivity throws.
		mGHFacebookLogin.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 检查绑定状态
	 * 
	 * @param loginType
	 * @param accounts
	 */
	private void checkBinding(int loginType, String userid, List<GHBindingUserAccountInfo> accounts) {
		// An empty or missing list leaves the stored binding record unchanged.
		if (accounts == null || accounts.size() <= 0) {
			return;
		}
		// The record starts empty for this user, and each known type fills its own type and name
		// fields; a later entry of the same type overwrites an earlier one, and unknown types are
		// skipped. Example: phone "a" and email "b" give a record with phone and email set and
		// Facebook empty.
		GHBindingUserRecord bindingUserRecord = new GHBindingUserRecord();
		bindingUserRecord.setUserId(userid);
		for (GHBindingUserAccountInfo account : accounts) {
			int type = account.getType();
			if (type == GHConfig.GH_BINDING_TYPE_PHONE) {
				bindingUserRecord.setUserTypePhone(type);
				bindingUserRecord.setUserPhoneName(account.getUsername());
			} else if (type == GHConfig.GH_BINDING_TYPE_EMAIL) {
				bindingUserRecord.setUserTypeEmail(type);
				bindingUserRecord.setUserEmailName(account.getUsername());
			} else if (type == GHConfig.GH_BINDING_TYPE_FACEBOOK) {
				bindingUserRecord.setUserTypeFacebook(type);
				bindingUserRecord.setUserFacebookName(account.getUsername());
			}
		}
		// Saved under the login type, with the user id held inside the record.
		GHAppInfo.getInstance().saveUserBindingAccount(context, loginType, bindingUserRecord);
	}

	public void setEventListener(GHLoginActionListener listener) {
		mGHLoginActionListener = listener;
	}

	/**
	 * 检查绑定状态的情况
	 * 
	 * @param user
	 */
	public void showBindingToast(User user) {
		String loginName = null;
		// A bound phone or email suppresses the prompt; a Facebook binding alone does not.
		GHBindingUserRecord bindingUserRecord = GHAppInfo.getInstance().getUserBindingAccount(context, user.getUserId());
		if (bindingUserRecord != null) {
			String phoneName = bindingUserRecord.getUserPhoneName();
			String emailName = bindingUserRecord.getUserEmailName();
			if (phoneName != null || emailName != null) {
				return;
			}
		}
		int loginType = user.getLoginType();

		// 邮箱和手机账号不提示绑定
		if (loginType == GHConfig.GH_LOGIN_TYPE_EMAIL || loginType == GHConfig.GH_LOGIN_TYPE_PHONE) {
			return;
		}
		// Guest, Facebook and Google login types map to string resource names; any other type
		// leaves key null.
		String key = null;
		if (loginType == GHConfig.GH_LOGIN_TYPE_TRIAL) {
			key = "gh_login_binding_msg_trial";
		} else if (loginType == GHConfig.GH_LOGIN_TYPE_FACEBOOK) {
			key = "gh_login_binding_msg_facebook";
		} else if (loginType == GHConfig.GH_LOGIN_TYPE_GOOGLE) {
			key = "gh_login_binding_msg_google";
		}
		if (mGHLoginActionListener != null) {
			// The string is looked up only when a listener is set, and it becomes the prompt text.
			loginName = ResLoader.getString(context, key);
			mGHLoginActionListener.showLoginBindingToast(loginName);
		}
	}

	/**
	 * 显示绑定账号
	 * 
	 * @param context
	 * @return
	 */
	public List<Map<String, String>> showBindingedDialog(Context context) {
		// Returns null, not an empty list, when there is no record or when neither phone nor email
		// is bound; Facebook bindings are never listed. Example: a record with only a phone gives
		// one map, {type=phone, value=the phone name}.
		List<Map<String, String>> listdata = new ArrayList<Map<String, String>>();
		GHInfoUser userInfo = GHAppInfo.getInstance().getUserInfo(context);
		// Both lookups use the context argument rather than the field.
		GHBindingUserRecord bindingUserRecord = GHAppInfo.getInstance().getUserBindingAccount(context, userInfo.getUserid());
		if (bindingUserRecord == null) {
			return null;
		}
		String phoneName = bindingUserRecord.getUserPhoneName();
		String emailName = bindingUserRecord.getUserEmailName();
		if (phoneName != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "phone");
			map.put("value", bindingUserRecord.getUserPhoneName());
			listdata.add(map);
		}
		if (emailName != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "email");
			map.put("value", bindingUserRecord.getUserEmailName());
			listdata.add(map);
		}
		return listdata.size() > 0 ? listdata : null;
	}

	/**
	 * 是否要显示游客账号的风险提示
	 * 
	 * @return
	 */
	public boolean showWarningDialog() {
		// A true flag means the warning was already given, and from then on this method returns
		// false.
		boolean isDisplay = GHLib.getInstance().getConfigSP(context).getIsShowTrialWarnning();
		if (isDisplay) {
			return false;
		}
		GHInfoUser userInfo = GHAppInfo.getInstance().getUserInfo(context);
		if (userInfo == null) {
			// With no saved user the warning is shown but the flag is left unset, so the same
			// answer can come again.
			return true;
		}
		
		GHBindingUserRecord bindingUserRecord = GHAppInfo.getInstance().getUserBindingAccount(context, userInfo.getUserid());
		if (bindingUserRecord != null) {
			String phoneName = bindingUserRecord.getUserPhoneName();
			String emailName = bindingUserRecord.getUserEmailName();
			if (phoneName != null || emailName != null) {
				return false;
			}
		}
		// The flag is set only on this path, so after one warning for a saved user with no phone
		// or email binding, later calls return false.
		GHLib.getInstance().getConfigSP(context).setIsShowTrialWarnning(true);
		return true;
	}


}
