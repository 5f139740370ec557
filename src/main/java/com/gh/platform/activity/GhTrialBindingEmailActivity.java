/*
 * Binds an email and password to a trial account in two steps on one screen. goNext trims and
 * validates the email, then hides the first panel and shows the second. goBinding checks that the
 * two passwords match and sends the showid and randPwd from the intent, the email saved by goNext
 * and the new password. Because goBinding uses the saved email, goNext must succeed first. The
 * reply comes back as request type 205.
 */
package com.gh.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gh.core.GHApplication;
import com.gh.sdk.dto.GHData;
import com.gh.platform.action.GHTrialBindingAction;
import com.gh.platform.plugin.GHPluginActivityHelper;
import com.gh.platform.util.GHCompoundDrawablesUtil;
import com.gh.sdk.util.GHToast;
import com.gh.platform.util.GHValidator;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHPasswordEditText;
import com.gh.sdk.util.ResLoader;
import com.gh.sdk.view.GHFixLinearLayout;

public class GhTrialBindingEmailActivity extends GHBaseActivity{

    /**
     * Not assigned in this class. It must be set before goBinding runs.
     */
    private GHTrialBindingAction mGHTrialBindingAction;
    private Button gh_header_back;
    private TextView gh_header_title;
    private GHPasswordEditText gh_enter_new_password,gh_confirm_new_password;
    private EditText gh_enter_email;
    private Button gh_email_confirm,gh_confirm;
    private GHFixLinearLayout gh_binding_email_one,gh_binding_email_two;
    /**
     * email is saved by goNext. showId and randPwd come from the intent extras "showid" and
     * "randPwd", and are null when those extras are absent.
     */
    private String email,showId,randPwd;

    @Override
    public void init() {
        gh_header_title.setText(ResLoader.getString(getActivity(),"gh_binghing_email_title"));
        gh_email_confirm.setText(ResLoader.getString(getActivity(),"gh_next"));
        if(getIntent() != null){
            showId = getIntent().getStringExtra("showid");
            randPwd = getIntent().getStringExtra("randPwd");
        }

        GHCompoundDrawablesUtil.setCompoundDrawablesLeft(gh_enter_email, ResLoader.getDrawable(getActivity(), "gh_email", 50, 50));
        // The keyboard Done key on the email field works like the Next button. Returning false
        // keeps the default editor handling.
        gh_enter_email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId==EditorInfo.IME_ACTION_DONE){
                    goNext();
                }
                return false;
            }
        });
        // The Done key on the confirm field submits the binding.
        gh_confirm_new_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId==EditorInfo.IME_ACTION_DONE){
                    goBinding();
                }
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void bindListener() {
        // Routes the back, next and confirm buttons to onClick.
        setOnClick(gh_header_back,gh_email_confirm,gh_confirm);
    }

    @Override
    public void onClick(View v) {
        if(v==gh_header_back){


            // Back closes only this screen.
            getActivity().finish();
        }else if(v==gh_email_confirm){
            goNext();
        }else if(v==gh_confirm){
            goBinding();
        }
    }

    public void goNext(){
        email = gh_enter_email.getText().toString().trim();
        if(TextUtils.isEmpty(email)){
            GHToast.showFastToast(getActivity(),"gh_forger_email_validate_null");
            return;
        }
        if(!GHValidator.isEmail(email)){
            GHToast.showFastToast(getActivity(),"gh_forger_email_validate_fail");
            return;
        }
        gh_binding_email_one.setVisibility(View.GONE);
        gh_binding_email_two.setVisibility(View.VISIBLE);
    }

    public void goBinding(){

        // Both fields are trimmed, then checked in this order: new password empty, confirmation
        // empty, mismatch. Example: "abc" against "abd" shows the unequal-passwords toast.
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

        mGHTrialBindingAction.trialBindingEmail(showId, email, newPassword, randPwd);
    }

    @Override
    public void requestSuccess(GHData data) {
        int requestType = data.getRequestType();
        // Every reply must carry an integer code, because it is unboxed here for all types.
        int code = (int) data.getData().get("code");
        switch (requestType) {
            case 205:
                // The server message is shown for every code.
                GHToast.showToast(getActivity(), data.getMessage());
                // 2009 counts as success just like 1000. The login screen opens with the new
                // account's name; the caller gets resultCode 205 and the GH screens close.
                if (code == 1000 || code == 2009) {
                    GHPluginActivityHelper.startActivity(getActivity(), new Intent(getActivity(), GhSdkLoginActivity.class).putExtra("name", (String)data.getData().get("username")));
                    getActivity().setResult(205);
                    GHApplication.getInstance().finishActivitys();
                }
                break;
        }
    }

    @Override
    public void requestFail(GHData data) {

    }
}
