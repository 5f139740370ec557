/*
 * Runs phone binding in two steps that share state. Requesting an SMS code stores the phone and
 * its area code, and confirming reuses that stored phone instead of reading the field again. init
 * prepares the area-code popup and a 60-second countdown for the resend button, and starts loading
 * the area list (409) on a new thread. requestSuccess fills the popup on 409, starts the countdown
 * once the SMS is sent (210), and closes with result 203 when the phone is bound.
 */
package com.gh.platform.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gh.platform.action.GHGetPhoneAreaAction;
import com.gh.platform.action.GHLoginBindingAction;
import com.gh.platform.action.GHVerificationCodeAction;
import com.gh.platform.dialog.GHPhoneAreaPop;
import com.gh.platform.dto.GHPhoneAreaCodeInfo;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHPasswordEditText;
import com.gh.sdk.dto.GHData;
import com.gh.sdk.util.GHToast;
import com.gh.sdk.util.ResLoader;

import java.util.List;

/**
 * Binds a phone to the logged-in account: an SMS code is sent to it (210), then the phone, the
 * code and a password are bound (203). A bound phone returns resultCode 203 to the member center.
 */
public class GhLoginBindingPhoneActivity extends GHBaseActivity {

	private Button gh_header_back, gh_get_verification_code, gh_confirm;
	private TextView gh_header_title, gh_phone_number_list;
	private EditText gh_phone_number, gh_enter_verification_code;
	private GHPasswordEditText gh_enter_new_password, gh_confirm_new_password;
	private GHLoginBindingAction mGHLoginBindingAction;
	private GHVerificationCodeAction mGHVerificationCodeAction;
	private GHGetPhoneAreaAction mGHGetPhoneAreaAction;
	private GHPhoneAreaPop mGHPhoneAreaPop;
	private CountDownTimer mCountDownTimer;
	/**
	 * phone is set only when a code is requested, so editing the field afterwards does not change
	 * the number that gets bound. phoneAreaCode stays null until the popup reports a choice.
	 */
	private String phone, phoneAreaCode;

	@Override
	public void init() {
		gh_header_title.setText(ResLoader.getString(getActivity(), "gh_binghing_phone_title"));
		mGHPhoneAreaPop = new GHPhoneAreaPop(getActivity());
		mGHPhoneAreaPop.setOnSelectListener(new GHPhoneAreaPop.OnSelectListener() {
			@Override
			public void onSelect(GHPhoneAreaCodeInfo model) {
				// The label joins name and value with "+": a name "Name" and value "84" show as
				// "Name+84".
				gh_phone_number_list.setText(model.getName() + "+" + model.getValue());
				phoneAreaCode = model.getValue();
			}
		});
		// Runs 60000 ms with a 1000 ms tick, so the button counts down in whole seconds from about
		// 60. When time runs out it is enabled again with its usual label.
		mCountDownTimer = new CountDownTimer(1000 * 60, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				gh_get_verification_code.setText(millisUntilFinished / 1000 + "s");
			}

			@Override
			public void onFinish() {
				gh_get_verification_code.setEnabled(true);
				gh_get_verification_code.setText(ResLoader.getString(getActivity(), "gh_get_verification_code"));
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				mGHGetPhoneAreaAction.getPhoneArea();
			}
		}).start();
	}

	@Override
	public void bindListener() {
		setOnClick(gh_header_back, gh_phone_number_list, gh_get_verification_code, gh_confirm);
	}

	@Override
	public void onClick(View v) {
		if (v == gh_header_back) {
			getActivity().finish();
		} else if (v == gh_phone_number_list) {
			mGHPhoneAreaPop.show(gh_phone_number_list);
		} else if (v == gh_get_verification_code) {
			phone = gh_phone_number.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				GHToast.showFastToast(getActivity(), "gh_forger_phone_validate_null");
				return;
			}
			if (TextUtils.isEmpty(phoneAreaCode)) {
				GHToast.showFastToast(getActivity(), "gh_phone_area_code_null");
				return;
			}
			mGHVerificationCodeAction.sendBindSms(phone, phoneAreaCode);
		} else if (v == gh_confirm) {
			// Blocks confirming before any code was requested, since phone is set only in the
			// code-request branch.
			if (TextUtils.isEmpty(phone)) {
				GHToast.showFastToast(getActivity(), "gh_forger_phone_validate_null");
				return;
			}
			String code = gh_enter_verification_code.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				GHToast.showFastToast(getActivity(), "gh_validate_code_notnull");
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
			// The area code is not passed here; only the phone saved when the code was requested
			// is sent.
			mGHLoginBindingAction.bindingPhone(phone, newPassword, code);
		}
	}

	@Override
	public void requestSuccess(GHData data) {
		// code is read before the switch, so every reply handled here needs a code entry.
		int code = (Integer) data.getData().get("code");
		switch (data.getRequestType()) {
			case 409:
				if (code == 1000) {
					mGHPhoneAreaPop.update((List<GHPhoneAreaCodeInfo>) data.getData().get("data"));
				}
				break;
			case 210:
				GHToast.showToast(getActivity(), data.getMessage());
				if (code == 1000) {
					// The button is disabled only after the server accepts, so a failed send can
					// be retried at once.
					gh_get_verification_code.setEnabled(false);
					mCountDownTimer.start();
				}
				break;
			case 203:
				GHToast.showToast(getActivity(), data.getMessage());
				if (code == 1000) {
					getActivity().setResult(203);
					getActivity().finish();
				}
				break;
		}
	}

	@Override
	public void requestFail(GHData data) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops onTick and onFinish from touching the button after the screen
		// is gone.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
	}
}
