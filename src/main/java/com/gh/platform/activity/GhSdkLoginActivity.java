/*
 * Connects both login actions to this screen. It then fills the member account from the intent,
 * starts a free login from the saved user info with the form hidden, or just shows the form. Every
 * login path ends in requestSuccess or requestFail. A success turns free login on, shows any
 * binding hint and asks GHLoginGetServer for the server; onLoginGetServer then hands the user and
 * server to the game and closes the screen. A failure shows the hidden form again.
 */
package com.gh.platform.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.gh.sdk.dto.GHData;
import com.gh.platform.action.GHLoginAction;
import com.gh.platform.action.GHLoginFreeAction;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.listener.GHLoginActionListener;
import com.gh.platform.listener.GHLoginFreeTokenInvalidListener;
import com.gh.platform.listener.GHLoginGetServerListener;
import com.gh.platform.util.GHLoginGetServer;
import com.gh.platform.view.GHBaseActivity;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHLoginInfo;
import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录: a saved session logs in by itself (free login); otherwise trial, Facebook or member
 * (account + password) login. After login the appointed server is fetched and the game gets
 * callback 1 with the user and the server. The extra "name" fills in the member account;
 * PROXY_INTENT_DATA {loginSwitch: "1"} (HYSDK.switchLogin) shows the choices instead of the free
 * login.
 */
public class GhSdkLoginActivity extends GHBaseActivity implements GHLoginGetServerListener,
		GHLoginFreeTokenInvalidListener, GHLoginActionListener {

	private GHLoginAction mLoginAction;
	private GHLoginFreeAction mLoginFreeAction;

	private View gh_login_layout;
	private Button gh_login_trial;
	private Button gh_login_facebook;
	private EditText gh_login_account;
	private EditText gh_login_password;
	private Button gh_login_member;

	@Override
	public int getScreenOrientation() {
		return GHAppInfo.getInstance().getPluginParams(getActivity()).getOrientationLogin();
	}

	@Override
	public void init() {
		// Both actions report back to this screen, so they are connected before init or onClick
		// can start any login.
		mLoginAction.setActivity(getActivity());
		mLoginAction.setEventListener(this);
		mLoginFreeAction.setOnLoginFreeTokenInvalidListener(this);
		String name = getIntent().getStringExtra("name");
		Serializable data = getIntent().getSerializableExtra("PROXY_INTENT_DATA");
		// Only a Map extra whose loginSwitch value equals the string "1" counts. A number 1, or an
		// extra of any other type, leaves loginSwitch false.
		boolean loginSwitch = data instanceof Map && "1".equals(((Map<?, ?>) data).get("loginSwitch"));
		// A passed name takes priority over free login: the account field is filled in and the
		// user logs in by hand.
		if (name != null) {
			gh_login_account.setText(name);
		} else if (!loginSwitch && mLoginFreeAction.isFreeLogin() && mLoginFreeAction.getLoginName() != null) {
			GHInfoUser userInfo = GHLib.getInstance().getUserInfo(getActivity());
			// The form stays hidden during free login. requestSuccess with a code other than 1000,
			// or requestFail, shows it again.
			gh_login_layout.setVisibility(View.GONE);
			mLoginFreeAction.freeLogin(userInfo.getSessionid(), GHAppInfo.getInstance().getSitecode(userInfo),
					userInfo.getShowname(), userInfo.getUserid(), true);
		}
	}

	@Override
	public void bindListener() {
		setOnClick(gh_login_trial, gh_login_facebook, gh_login_member);
	}

	@Override
	public void onClick(View v) {
		if (v == gh_login_trial) {
			mLoginAction.loginTrial();
		} else if (v == gh_login_facebook) {
			mLoginAction.loginFacebook();
		} else if (v == gh_login_member) {
			// The account is trimmed but the password is not, so spaces in a password are kept.
			String account = gh_login_account.getText().toString().trim();
			String password = gh_login_password.getText().toString();
			if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
				showToast("gh_login_account_password_null");
				return;
			}
			mLoginAction.loginMember(account, password);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is forwarded to the login action without any check on its request
		// code.
		mLoginAction.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void requestSuccess(GHData data) {
		// There is no request type check here, so every reply from either action is handled as a
		// login reply.
		int code = (Integer) data.getData().get("code");
		if (code == 1000) {
			User user = (User) data.getData().get("user");
			// Free login is saved before the server lookup, so the next opening of this screen can
			// log in by itself.
			GHLib.getInstance().getConfigSP(getActivity()).setLoginFree(true);
			mLoginAction.showBindingToast(user);
			// The game is not told about the login yet; onLoginGetServer does that once the server
			// is known.
			GHLoginGetServer.getServer(getActivity(), user).bindListener(this).builder();
		} else {
			gh_login_layout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(data.getMessage())) {
				showToastForStr(data.getMessage());
			}
		}
	}

	@Override
	public void requestFail(GHData data) {
		gh_login_layout.setVisibility(View.VISIBLE);
		showToast("gh_network_fail");
	}

	@Override
	public void onLoginGetServer(User user, Server server) {
		GHLoginInfo loginInfo = new GHLoginInfo();
		loginInfo.setUser(user);
		loginInfo.setServer(server);
		handlerCallback(1, JSON.toJSONString(loginInfo));
		finish();
	}

	@Override
	public void onLoginFreeTokenInvalidListener(HashMap<String, Object> freeLogin) {
		// A token the server rejects has its saved user record deleted through the free login
		// action.
		mLoginFreeAction.deleteUserRecord(freeLogin);
	}

	@Override
	public void showLoginBindingToast(String msg) {
		showToastForStr(msg);
	}
}
