/*
 * Drives a two-step password reset by email inside a view inflated from gh_forget_email_view. Step
 * one checks the typed email and asks for a code, then sends the email and code to be checked.
 * Step two checks the new password twice and submits it with the saved email and code. The owning
 * screen must pass both actions through setViewAction before any click.
 */
package com.gh.platform.view;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gh.platform.action.GHForgetPasswordAction;
import com.gh.platform.action.GHVerificationCodeAction;
import com.gh.platform.util.GHValidator;
import com.gh.sdk.util.GHToast;
import com.gh.sdk.util.ResLoader;

/**
 * The email tab of the forgotten-password screen: step one mails a code (212) and checks it
 * (213); step two sets the new password (207). Results go to the screen, which calls starTimer
 * and showNext.
 */
public class GHForgetEmailView implements View.OnClickListener {

	public CountDownTimer mCountDownTimer;
	private Activity activity;
	private View view;
	private EditText gh_enter_email, gh_enter_verification_code, gh_enter_new_password, gh_confirm_new_password;
	private Button gh_get_verification_code, gh_next, gh_confirm;
	private View gh_forget_email_one, gh_forget_email_two;
	private GHForgetPasswordAction mForgetAction;
	private GHVerificationCodeAction mCodeAction;
	/**
	 * Saved in step one and reused in step two; email is taken when the code is requested, so
	 * later edits to the email field do not change it.
	 */
	private String email, verificationCode;

	public GHForgetEmailView(Activity activity) {
		this.activity = activity;
		view = activity.getLayoutInflater().inflate(ResLoader.getLayout(activity, "gh_forget_email_view"), null);
		gh_enter_email = find("gh_enter_email");
		gh_enter_verification_code = find("gh_enter_verification_code");
		gh_enter_new_password = find("gh_enter_new_password");
		gh_confirm_new_password = find("gh_confirm_new_password");
		gh_get_verification_code = find("gh_get_verification_code");
		gh_next = find("gh_next");
		gh_confirm = find("gh_confirm");
		gh_forget_email_one = find("gh_forget_email_one");
		gh_forget_email_two = find("gh_forget_email_two");
		gh_get_verification_code.setOnClickListener(this);
		gh_next.setOnClickListener(this);
		gh_confirm.setOnClickListener(this);
		// A 60 s countdown that ticks each second: with 45000 ms left the button reads "45s", and
		// at the end it is enabled again and gets its label back.
		mCountDownTimer = new CountDownTimer(1000 * 60, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				gh_get_verification_code.setText(millisUntilFinished / 1000 + "s");
			}

			@Override
			public void onFinish() {
				gh_get_verification_code.setEnabled(true);
				gh_get_verification_code.setText(ResLoader.getString(GHForgetEmailView.this.activity, "gh_get_verification_code"));
			}
		};
	}

	/**
	 * The cast is unchecked; an id whose view has another type fails with ClassCastException where
	 * the result is assigned.
	 */
	@SuppressWarnings("unchecked")
	private <T extends View> T find(String id) {
		return (T) view.findViewById(ResLoader.getId(activity, id));
	}

	public void setViewAction(GHForgetPasswordAction forgetAction, GHVerificationCodeAction codeAction) {
		this.mForgetAction = forgetAction;
		this.mCodeAction = codeAction;
	}

	public View getView() {
		return view;
	}

	/**
	 * Disables the code button first; only the timer's onFinish enables it again.
	 */
	public void starTimer() {
		gh_get_verification_code.setEnabled(false);
		mCountDownTimer.start();
	}

	public void showNext() {
		gh_forget_email_one.setVisibility(View.GONE);
		gh_forget_email_two.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v == gh_get_verification_code) {
			email = gh_enter_email.getText().toString().trim();
			if (TextUtils.isEmpty(email)) {
				GHToast.showFastToast(activity, "gh_forger_email_validate_null");
				return;
			}
			if (!GHValidator.isEmail(email)) {
				GHToast.showFastToast(activity, "gh_forger_email_validate_fail");
				return;
			}
			mCodeAction.sendEmail(email);
		} else if (v == gh_next) {
			// Checks the saved email, not the field, so a code must have been requested first.
			if (TextUtils.isEmpty(email)) {
				GHToast.showFastToast(activity, "gh_forger_email_validate_null");
				return;
			}
			// Trimmed, so a code of only spaces counts as empty.
			verificationCode = gh_enter_verification_code.getText().toString().trim();
			if (TextUtils.isEmpty(verificationCode)) {
				GHToast.showFastToast(activity, "gh_validate_code_notnull");
				return;
			}
			mCodeAction.validEmail(email, verificationCode);
		} else if (v == gh_confirm) {
			String newPassword = gh_enter_new_password.getText().toString().trim();
			String renewPassword = gh_confirm_new_password.getText().toString().trim();
			if (TextUtils.isEmpty(newPassword)) {
				GHToast.showFastToast(activity, "gh_enter_new_password");
				return;
			}
			// Both fields are trimmed before they are compared, so spaces at either end do not
			// cause a mismatch.
			if (!newPassword.equals(renewPassword)) {
				GHToast.showFastToast(activity, "gh_password_unequals");
				return;
			}
			mForgetAction.forgetPassword(email, verificationCode, newPassword);
		}
	}
}
