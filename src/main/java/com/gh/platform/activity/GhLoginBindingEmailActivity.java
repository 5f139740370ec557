/*
 * Checks an email and a password typed twice, then asks GHLoginBindingAction to bind them. The
 * checks run in order (empty email, email format, empty password, match), and the first failure
 * shows its toast and stops.
 */
package com.gh.platform.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gh.platform.action.GHLoginBindingAction;
import com.gh.platform.util.GHValidator;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHPasswordEditText;
import com.gh.sdk.dto.GHData;
import com.gh.sdk.util.GHToast;
import com.gh.sdk.util.ResLoader;

/**
 * Binds an email (with a password) to the logged-in account. A bound email returns resultCode
 * 201 to the member center, which then refreshes its binding rows.
 */
public class GhLoginBindingEmailActivity extends GHBaseActivity {

	private Button gh_header_back, gh_confirm;
	private TextView gh_header_title;
	private EditText gh_enter_email;
	private GHPasswordEditText gh_enter_new_password, gh_confirm_new_password;
	private GHLoginBindingAction mGHLoginBindingAction;

	@Override
	public void init() {
		gh_header_title.setText(ResLoader.getString(getActivity(), "gh_binghing_email_title"));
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
			// The email and both passwords are trimmed. Spaces around a password are never sent,
			// and two entries that differ only in outer spaces count as equal.
			String email = gh_enter_email.getText().toString().trim();
			if (TextUtils.isEmpty(email)) {
				GHToast.showFastToast(getActivity(), "gh_forger_email_validate_null");
				return;
			}
			if (!GHValidator.isEmail(email)) {
				GHToast.showFastToast(getActivity(), "gh_forger_email_validate_fail");
				return;
			}
			String newPassword = gh_enter_new_password.getText().toString().trim();
			if (TextUtils.isEmpty(newPassword)) {
				GHToast.showFastToast(getActivity(), "gh_enter_new_password");
				return;
			}
			if (!newPassword.equals(gh_confirm_new_password.getText().toString().trim())) {
				GHToast.showFastToast(getActivity(), "gh_password_unequals");
				return;
			}
			mGHLoginBindingAction.bindingEmail(email, newPassword);
		}
	}

	@Override
	public void requestSuccess(GHData data) {
		// The server message is shown for any 201 reply, but only code 1000 sets the result and
		// closes, so a refused binding leaves the form open for another try.
		if (data.getRequestType() == 201) {
			GHToast.showToast(getActivity(), data.getMessage());
			if ((Integer) data.getData().get("code") == 1000) {
				getActivity().setResult(201);
				getActivity().finish();
			}
		}
	}

	@Override
	public void requestFail(GHData data) {
	}
}
