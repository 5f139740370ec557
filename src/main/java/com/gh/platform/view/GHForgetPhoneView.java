/*
 * Drives a two-step phone password reset: it reads the form, checks each field locally and hands
 * it to the injected actions, while replies come back through the screen's calls into startTimer,
 * updatePhoneArea and showNext. The chosen area code, the phone number taken when the code is
 * sent, and the code entered at Next are kept in fields and reused by later steps. So the steps
 * must run in order: send the code, then Next, then Confirm. Setting the actions also starts the
 * area-list fetch off the main thread. The one-minute timer keeps the send button locked from
 * startTimer until it finishes.
 */
package com.gh.platform.view;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gh.platform.action.GHForgetPasswordAction;
import com.gh.platform.action.GHGetPhoneAreaAction;
import com.gh.platform.action.GHVerificationCodeAction;
import com.gh.platform.dialog.GHPhoneAreaPop;
import com.gh.platform.dto.GHPhoneAreaCodeInfo;
import com.gh.sdk.util.GHToast;
import com.gh.sdk.util.ResLoader;

import java.util.List;

/**
 * The phone tab of the forgotten-password screen: step one sends an SMS code to the phone (202)
 * and checks it (211); step two sets the new password (207). Results go to the screen, which calls
 * startTimer, updatePhoneArea and showNext.
 */
public class GHForgetPhoneView implements View.OnClickListener {

	public CountDownTimer mCountDownTimer;
	private Activity activity;
	private View view;
	private TextView gh_phone_number_list;
	private EditText gh_phone_number, gh_enter_verification_code, gh_enter_new_password, gh_confirm_new_password;
	private Button gh_get_verification_code, gh_next, gh_confirm;
	private View gh_forget_phone_one, gh_forget_phone_two;
	private GHPhoneAreaPop mGHPhoneAreaPop;
	private GHForgetPasswordAction mForgetAction;
	private GHVerificationCodeAction mCodeAction;
	/**
	 * phone is stored on every send click, even when empty, and verificationCode on every Next
	 * click; Confirm reuses both without reading the form again.
	 */
	private String phone, phoneAreaCode, verificationCode;

	public GHForgetPhoneView(Activity activity) {
		this.activity = activity;
		view = activity.getLayoutInflater().inflate(ResLoader.getLayout(activity, "gh_forget_phone_view"), null);
		gh_phone_number_list = find("gh_phone_number_list");
		gh_phone_number = find("gh_phone_number");
		gh_enter_verification_code = find("gh_enter_verification_code");
		gh_enter_new_password = find("gh_enter_new_password");
		gh_confirm_new_password = find("gh_confirm_new_password");
		gh_get_verification_code = find("gh_get_verification_code");
		gh_next = find("gh_next");
		gh_confirm = find("gh_confirm");
		gh_forget_phone_one = find("gh_forget_phone_one");
		gh_forget_phone_two = find("gh_forget_phone_two");
		gh_phone_number_list.setOnClickListener(this);
		gh_get_verification_code.setOnClickListener(this);
		gh_next.setOnClickListener(this);
		gh_confirm.setOnClickListener(this);
		mGHPhoneAreaPop = new GHPhoneAreaPop(activity);
		mGHPhoneAreaPop.setOnSelectListener(new GHPhoneAreaPop.OnSelectListener() {
			@Override
			public void onSelect(GHPhoneAreaCodeInfo model) {
				gh_phone_number_list.setText(model.getName() + "+" + model.getValue());
				// Only the code is kept for requests; until a row is chosen phoneAreaCode stays
				// null, so sending the SMS is refused.
				phoneAreaCode = model.getValue();
			}
		});
		// Sixty seconds in one-second ticks; the label shows whole seconds truncated, so 59,400 ms
		// remaining reads "59s".
		mCountDownTimer = new CountDownTimer(1000 * 60, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				gh_get_verification_code.setText(millisUntilFinished / 1000 + "s");
			}

			@Override
			public void onFinish() {
				gh_get_verification_code.setEnabled(true);
				gh_get_verification_code.setText(ResLoader.getString(GHForgetPhoneView.this.activity, "gh_get_verification_code"));
			}
		};
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T find(String id) {
		// The cast is unchecked, so a field whose type differs from the inflated view fails with
		// ClassCastException at its assignment in the constructor.
		return (T) view.findViewById(ResLoader.getId(activity, id));
	}

	/**
	 * Must run before any button is clicked, because onClick calls the actions with no null check;
	 * the area request runs on its own thread, and its list arrives through updatePhoneArea.
	 */
	public void setViewAction(GHForgetPasswordAction forgetAction, GHVerificationCodeAction codeAction, final GHGetPhoneAreaAction areaAction) {
		this.mForgetAction = forgetAction;
		this.mCodeAction = codeAction;
		new Thread(new Runnable() {
			@Override
			public void run() {
				areaAction.getPhoneArea();
			}
		}).start();
	}

	public View getView() {
		return view;
	}

	/**
	 * The button is disabled before the countdown starts, so it cannot be pressed again for 60 s;
	 * onFinish enables it again.
	 */
	public void startTimer() {
		gh_get_verification_code.setEnabled(false);
		mCountDownTimer.start();
	}

	public void updatePhoneArea(List<GHPhoneAreaCodeInfo> list) {
		mGHPhoneAreaPop.update(list);
	}

	public void showNext() {
		gh_forget_phone_one.setVisibility(View.GONE);
		gh_forget_phone_two.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v == gh_phone_number_list) {
			mGHPhoneAreaPop.show(gh_phone_number_list);
		} else if (v == gh_get_verification_code) {
			// Next checks this stored value, not the current field text, so a number edited after
			// sending is ignored until the code is sent again.
			phone = gh_phone_number.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				GHToast.showFastToast(activity, "gh_forger_phone_validate_null");
				return;
			}
			if (TextUtils.isEmpty(phoneAreaCode)) {
				GHToast.showFastToast(activity, "gh_phone_area_code_null");
				return;
			}
			mCodeAction.sendForgetSms(phone, phoneAreaCode);
		} else if (v == gh_next) {
			// phone is still null when the send button was never pressed, so Next is refused.
			if (TextUtils.isEmpty(phone)) {
				GHToast.showFastToast(activity, "gh_forger_phone_validate_null");
				return;
			}
			verificationCode = gh_enter_verification_code.getText().toString().trim();
			if (TextUtils.isEmpty(verificationCode)) {
				GHToast.showFastToast(activity, "gh_validate_code_notnull");
				return;
			}
			mCodeAction.validSms(phone, phoneAreaCode, verificationCode);
		} else if (v == gh_confirm) {
			String newPassword = gh_enter_new_password.getText().toString().trim();
			String renewPassword = gh_confirm_new_password.getText().toString().trim();
			if (TextUtils.isEmpty(newPassword)) {
				GHToast.showFastToast(activity, "gh_enter_new_password");
				return;
			}
			// Compares the trimmed texts, so leading or trailing spaces in either field do not
			// count.
			if (!newPassword.equals(renewPassword)) {
				GHToast.showFastToast(activity, "gh_password_unequals");
				return;
			}
			// Sends the phone and code from the earlier steps; the area code is not part of this
			// request.
			mForgetAction.forgetPassword(phone, verificationCode, newPassword);
		}
	}
}
