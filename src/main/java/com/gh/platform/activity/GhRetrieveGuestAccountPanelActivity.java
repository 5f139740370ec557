/*
 * Each button opens its binding screen for a result and passes the panel's type extra along. A
 * result code equal to the request code reports the binding to the game and closes the panel.
 */
package com.gh.platform.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.gh.platform.plugin.GHPluginActivityHelper;
import com.gh.platform.util.GHConfig;
import com.gh.platform.view.GHBaseActivity;
import com.gh.sdk.dto.GHData;

/**
 * The logged-in account's binding choices (HYSDK.userBind, host code 20; extra type
 * GHConfig.GH_LOGIN_BINDING): email or phone, through GhLoginBindingEmailActivity /
 * GhLoginBindingPhoneActivity (resultCode 201 / 203). A binding made gives the game type 24
 * (onSDKUserBind).
 */
public class GhRetrieveGuestAccountPanelActivity extends GHBaseActivity {

	private Button gh_header_back, gh_binding_email, gh_binding_phone;

	@Override
	public void init() {
	}

	@Override
	public void bindListener() {
		setOnClick(gh_header_back, gh_binding_email, gh_binding_phone);
	}

	@Override
	public void onClick(View v) {
		if (v == gh_header_back) {
			getActivity().finish();
		} else if (v == gh_binding_email || v == gh_binding_phone) {
			boolean email = v == gh_binding_email;
			Intent intent = new Intent(getActivity(), email ? GhLoginBindingEmailActivity.class : GhLoginBindingPhoneActivity.class);
			// The panel's own type extra is forwarded; GH_LOGIN_BINDING is used when the panel got
			// none.
			intent.putExtra("type", getIntent().getIntExtra("type", GHConfig.GH_LOGIN_BINDING));
			GHPluginActivityHelper.startActivityForResult(getActivity(), intent, email ? 201 : 203);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code equal to the request code counts as done, for example 201 back from
		// the email screen. Any other result leaves the panel open.
		if ((requestCode == 201 || requestCode == 203) && resultCode == requestCode) {
			// The game gets only the string "1" with type 24, not the bound account.
			handlerCallback(24, "1");
			finish();
		}
	}

	@Override
	public void requestSuccess(GHData data) {
	}

	@Override
	public void requestFail(GHData data) {
	}
}
