/*
 * Binds a phone number and password to a trial account. init fills an area-code popup from a
 * request run on a new thread (reply 409). The get-code button sends an SMS (reply 210), which
 * starts a 60-second lockout. Next validates the code (reply 211), and a successful validation
 * shows the password panel. goBinding submits the phone and code saved in the earlier steps
 * together with the new password (reply 204). phone, phoneAreaCode and verificationCode are shared
 * across these steps.
 */
package com.gh.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gh.core.GHApplication;
import com.gh.sdk.dto.GHData;
import com.gh.platform.action.GHGetPhoneAreaAction;
import com.gh.platform.action.GHTrialBindingAction;
import com.gh.platform.plugin.GHPluginActivityHelper;
import com.gh.platform.action.GHVerificationCodeAction;
import com.gh.platform.dialog.GHPhoneAreaPop;
import com.gh.platform.dto.GHPhoneAreaCodeInfo;
import com.gh.platform.util.GHCompoundDrawablesUtil;
import com.gh.sdk.util.GHToast;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHPasswordEditText;
import com.gh.sdk.util.ResLoader;
import com.gh.sdk.view.GHFixLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class GhTrialBindingPhoneActivity extends GHBaseActivity {

    private GHTrialBindingAction mGHTrialBindingAction;
    private GHVerificationCodeAction mGHVerificationCodeAction;
    private GHGetPhoneAreaAction mGHGetPhoneAreaAction;
    /**
     * A 60-second countdown that ticks once a second. It starts on a successful 210 reply and is
     * cancelled in onDestroy.
     */
    public CountDownTimer mCountDownTimer;
    private GHPhoneAreaPop mGHPhoneAreaPop;
    private Button gh_header_back,gh_confirm,gh_next,gh_get_verification_code;
    private TextView gh_phone_number_list,gh_header_title;
    private EditText gh_phone_number,gh_enter_verification_code;
    /**
     * phone is saved when a code is requested, phoneAreaCode only by a popup selection, and
     * verificationCode by Next. goBinding reuses all three saved values.
     */
    private String phone,verificationCode,phoneAreaCode,showId,randPwd;
    private GHPasswordEditText gh_enter_new_password,gh_confirm_new_password;
    private GHFixLinearLayout gh_froget_password_phone_one,gh_froget_password_phone_two;

    /**
     * Replaced by each successful 409 reply rather than merged.
     */
    private List<GHPhoneAreaCodeInfo> listPhoneArea = new ArrayList<>();

    @Override
    public void init() {
        gh_header_title.setText(ResLoader.getString(getActivity(),"gh_binghing_phone_title"));
        gh_confirm.setText(ResLoader.getString(getActivity(),"gh_confirm_to_upgrade"));
        if(getIntent() != null){
            showId = getIntent().getStringExtra("showid");
            randPwd = getIntent().getStringExtra("randPwd");
        }
        // The selector shows a phone icon on the left and a drop-down arrow on the right.
        gh_phone_number_list.setCompoundDrawables(ResLoader.getDrawable(getActivity(), "gh_phone", 50, 50), null, ResLoader.getDrawable(getActivity(), "gh_input_down", 50, 35), null);
        GHCompoundDrawablesUtil.setCompoundDrawablesLeft(gh_enter_verification_code, ResLoader.getDrawable(getActivity(), "gh_code", 50, 50));
        // The timer is built here so that a 210 reply can start it.
        initTimer();
        gh_confirm_new_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId==EditorInfo.IME_ACTION_DONE){
                    goBinding();
                }
                return false;
            }
        });

        // Example: selecting name "X" with value "86" shows "X+86" and saves "86" as the area
        // code.
        mGHPhoneAreaPop = new GHPhoneAreaPop(getActivity());
        mGHPhoneAreaPop.setOnSelectListener(new GHPhoneAreaPop.OnSelectListener() {

            @Override
            public void onSelect(GHPhoneAreaCodeInfo model) {
                gh_phone_number_list.setText(model.getName()+"+"+model.getValue());
                phoneAreaCode = model.getValue();
            }
        });
        // The area list is requested off the UI thread. A successful 409 reply fills the popup.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mGHGetPhoneAreaAction.getPhoneArea();
            }
        }).start();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void bindListener() {
        setOnClick(gh_header_back,gh_get_verification_code,gh_next,gh_confirm,gh_phone_number_list);
    }

    @Override
    public void onClick(View v) {
        if(v==gh_header_back){


            getActivity().finish();
        }else if(v==gh_get_verification_code){
            // The phone number is read only here, so later edits to the field are ignored until a
            // new code is requested.
            phone = gh_phone_number.getText().toString().trim();
            if(TextUtils.isEmpty(phone)){
                GHToast.showFastToast(getActivity(),"gh_forger_phone_validate_null");
                return;
            }
            if(TextUtils.isEmpty(phoneAreaCode)){
                GHToast.showFastToast(getActivity(),"gh_phone_area_code_null");
                return;
            }
            mGHVerificationCodeAction.sendBindSms(phone,phoneAreaCode);
        }else if(v==gh_next){
            // Next needs a phone number saved by an earlier code request. The area code is not
            // checked again here.
            if(TextUtils.isEmpty(phone)){
                GHToast.showFastToast(getActivity(),"gh_forger_phone_validate_null");
                return;
            }
            verificationCode = gh_enter_verification_code.getText().toString().trim();
            if(TextUtils.isEmpty(verificationCode)){
                GHToast.showFastToast(getActivity(),"gh_validate_code_notnull");
                return;
            }
            // A successful 211 reply to this validation shows the second panel.
            mGHVerificationCodeAction.validSms(phone,phoneAreaCode,verificationCode);
        }else if(v==gh_confirm){
            goBinding();
        }else if(v==gh_phone_number_list){
            mGHPhoneAreaPop.show(gh_phone_number_list);
        }
    }

    public void initTimer(){
        // Example: 42500 ms remaining shows "42s", because the division is integer division.
        mCountDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                gh_get_verification_code.setText(millisUntilFinished/1000 + "s");
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the button is enabled again and gets its original label
                // back.
                gh_get_verification_code.setEnabled(true);
                gh_get_verification_code.setText(ResLoader.getString(getActivity(), "gh_get_verification_code"));
            }
        };
    }

    public void goBinding(){

        String newPassword = gh_enter_new_password.getText().toString().trim();
        String renewPassword = gh_confirm_new_password.getText().toString().trim();
        if(TextUtils.isEmpty(newPassword)){
            GHToast.showFastToast(getActivity(),"gh_enter_new_password");
            return ;
        }
        if(TextUtils.isEmpty(renewPassword)){
            GHToast.showFastToast(getActivity(),"gh_confirm_renew_password");
            return ;
        }
        if(!newPassword.equals(renewPassword)){

            GHToast.showFastToast(getActivity(), "gh_password_unequals");
            return;
        }

        // Sends the phone and code saved in the first step, not the current field contents.
        mGHTrialBindingAction.trialBindingPhone(showId, phone, newPassword, randPwd, verificationCode);
    }

    @Override
    public void requestSuccess(GHData data) {
        int requestType = data.getRequestType();
        // Every reply must carry an integer code, because it is unboxed for all types.
        int code = (int) data.getData().get("code");
        switch (requestType) {
            case 211:
                GHToast.showToast(getActivity(), data.getMessage());
                if (code == 1000) {
                    showNext();
                }
                break;
            case 210:
                GHToast.showToast(getActivity(), data.getMessage());
                if (code == 1000) {
                    // The button stays disabled while the countdown runs.
                    gh_get_verification_code.setEnabled(false);
                    mCountDownTimer.start();
                }
                break;
            case 204:
                GHToast.showToast(getActivity(), data.getMessage());
                // 2009 counts as success just like 1000. The login screen opens with the new
                // account's name; the caller gets resultCode 204.
                if (code == 1000 || code == 2009) {
                    GHPluginActivityHelper.startActivity(getActivity(), new Intent(getActivity(), GhSdkLoginActivity.class).putExtra("name", (String)data.getData().get("username")));
                    getActivity().setResult(204);
                    GHApplication.getInstance().finishActivitys();
                }
                break;
            case 409:
                if(code == 1000){
                    // clear empties the old list object, and then the field points to the list
                    // from the reply, which the popup receives.
                    listPhoneArea.clear();
                    listPhoneArea = (List<GHPhoneAreaCodeInfo>) data.getData().get("data");
                    mGHPhoneAreaPop.update(listPhoneArea);
                }
                break;
        }
    }

    public void showNext() {
        gh_froget_password_phone_one.setVisibility(View.GONE);
        gh_froget_password_phone_two.setVisibility(View.VISIBLE);
    }

    @Override
    public void requestFail(GHData data) {

    }

    @Override
    public void onDestroy() {
        // Cancelling the countdown keeps its tick and finish callbacks from touching the views
        // after the screen is gone.
        super.onDestroy();
        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
        }
    }
}
