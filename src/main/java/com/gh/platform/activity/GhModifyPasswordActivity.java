/*
 * Collects the old password and the new one twice, then checks them in order: old present, new
 * present, confirmation present, and match. It stops at the first failure with a toast, otherwise
 * it passes the old and new passwords to GHModifyPasswordAction. The 206 reply shows the server
 * message and closes the screen only on code 1000.
 */
package com.gh.platform.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gh.platform.action.GHModifyPasswordAction;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHPasswordEditText;
import com.gh.sdk.dto.GHData;
import com.gh.sdk.util.GHToast;
import com.gh.sdk.util.ResLoader;

/**
 * Changes the member's password (old one, new one twice); the new ones must match before anything
 * is sent.
 */
public class GhModifyPasswordActivity extends GHBaseActivity {

	private Button gh_header_back, gh_confirm;
	private TextView gh_header_title;
	private GHPasswordEditText gh_old_password, gh_enter_new_password, gh_confirm_new_password;
	private GHModifyPasswordAction mGHModifyPasswordAction;

	@Override
	public void init() {
		gh_header_title.setText(ResLoader.getString(getActivity(), "gh_modify_password_title"));
	}

	@Override
	public void bindListener() {
		setOnClick(gh_header_back, gh_confirm);
	}

	@Override
	public void onClick(View v) {
		if (v == gh_header_back) {
			getActivity().finish();
		} else if (v == gh_confirm) {
			// All three are trimmed before checking and sending, so outer spaces never reach the
			// server.
			String oldPassword = gh_old_password.getText().toString().trim();
			String newPassword = gh_enter_new_password.getText().toString().trim();
			String renewPassword = gh_confirm_new_password.getText().toString().trim();
			if (TextUtils.isEmpty(oldPassword)) {
				GHToast.showFastToast(getActivity(), "gh_enter_old_password");
				return;
			}
			if (TextUtils.isEmpty(newPassword)) {
				GHToast.showFastToast(getActivity(), "gh_enter_new_password");
				return;
			}
			if (TextUtils.isEmpty(renewPassword)) {
				GHToast.showFastToast(getActivity(), "gh_confirm_renew_password");
				return;
			}
			// The comparison uses the trimmed values, so "abc " and "abc" count as equal.
			if (!newPassword.equals(renewPassword)) {
				GHToast.showFastToast(getActivity(), "gh_password_unequals");
				return;
			}
			mGHModifyPasswordAction.modifyPassword(oldPassword, newPassword);
		}
	}

	@Override
	public void requestSuccess(GHData data) {
		if (data.getRequestType() == 206) {
			GHToast.showToast(getActivity(), data.getMessage());
			// On any other code nothing is cleared, so the user can correct the entries and try
			// again.
			if ((Integer) data.getData().get("code") == 1000) {
				getActivity().finish();
			}
		}
	}

	@Override
	public void requestFail(GHData data) {
	}
}
