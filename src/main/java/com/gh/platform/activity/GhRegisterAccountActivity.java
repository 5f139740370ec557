/*
 * Each button records which binding screen it wants and starts a trial login. The trial login's
 * reply keeps the user and opens that screen with the trial credentials. When the screen returns a
 * result code equal to its request code, the kept user gets its login type and is sent to the
 * game, and this screen closes.
 */
package com.gh.platform.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.gh.platform.action.GHLoginAction;
import com.gh.platform.plugin.GHPluginActivityHelper;
import com.gh.platform.util.GHConfig;
import com.gh.platform.view.GHBaseActivity;
import com.gh.sdk.dto.GHData;
import com.gh.sdk.dto.User;

/**
 * Registration (HYSDK.register): a trial login (101, showid + randomPwd) made into an email or phone
 * account with a password by GhTrialBindingEmailActivity / GhTrialBindingPhoneActivity (resultCode
 * 205 / 204). The new account goes to the game as type 23 (onSDKRegister).
 */
public class GhRegisterAccountActivity extends GHBaseActivity {

	private GHLoginAction mLoginAction;
	private Button gh_header_back, gh_register_email, gh_register_phone;
	/**
	 * 205 for email, 204 for phone. The same value is sent as the request code and expected back
	 * as the result code.
	 */
	private int requestCode;
	/**
	 * The trial user from the last successful 101 reply. It stays null until then, and while it is
	 * null onActivityResult does nothing.
	 */
	private User user;

	/** Stays open while the binding screens close all the others, to get their result. */
	@Override
	public boolean isAddActivity() {
		return false;
	}

	@Override
	public void init() {
	}

	@Override
	public void bindListener() {
		setOnClick(gh_header_back, gh_register_email, gh_register_phone);
	}

	@Override
	public void onClick(View v) {
		if (v == gh_header_back) {
			getActivity().finish();
		} else if (v == gh_register_email || v == gh_register_phone) {
			// Set before the login starts, because the reply arrives later in requestSuccess,
			// which reads it to pick the screen.
			requestCode = v == gh_register_email ? 205 : 204;
			mLoginAction.loginTrial();
		}
	}

	@Override
	public void requestSuccess(GHData data) {
		if (data.getRequestType() != 101) {
			return;
		}
		if ((Integer) data.getData().get("code") == 1000) {
			user = (User) data.getData().get("user");
			Intent intent = new Intent(getActivity(), requestCode == 205 ? GhTrialBindingEmailActivity.class : GhTrialBindingPhoneActivity.class);
			intent.putExtra("showid", (String) data.getData().get("showid"));
			intent.putExtra("randPwd", (String) data.getData().get("randomPwd"));
			GHPluginActivityHelper.startActivityForResult(getActivity(), intent, requestCode);
		} else if (!TextUtils.isEmpty(data.getMessage())) {
			showToastForStr(data.getMessage());
		}
	}

	@Override
	public void requestFail(GHData data) {
		showToast("gh_network_fail");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The parameter requestCode shadows the field. The check needs the parameter to equal the
		// field and the result code to equal the parameter. For example, email 205 returning 205
		// passes; any other result code does nothing.
		if (user != null && requestCode == this.requestCode && resultCode == requestCode) {
			user.setLoginType(requestCode == 205 ? GHConfig.GH_LOGIN_TYPE_EMAIL : GHConfig.GH_LOGIN_TYPE_PHONE);
			handlerCallback(23, JSON.toJSONString(user));
			finish();
		}
	}
}
