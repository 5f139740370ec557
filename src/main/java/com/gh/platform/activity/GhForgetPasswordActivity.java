/*
 * Builds a two-tab password recovery screen, with a phone page and an email page shown in a
 * ViewPager under a tab indicator. Both pages share the same forget-password and verification-code
 * actions, and the phone page also gets the phone-area action. Results of their requests come back
 * through requestSuccess, which picks by request type and, when the code is 1000, starts a page's
 * countdown, fills the area list, moves a page on, or opens the login screen. onDestroy cancels
 * the countdown timer of each page.
 */
package com.gh.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gh.core.GHApplication;
import com.gh.sdk.dto.GHData;
import com.gh.platform.action.GHForgetPasswordAction;
import com.gh.platform.action.GHGetPhoneAreaAction;
import com.gh.platform.action.GHVerificationCodeAction;
import com.gh.platform.adapter.GHViewPagerAdaper;
import com.gh.platform.plugin.GHPluginActivityHelper;
import com.gh.sdk.util.GHToast;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHForgetEmailView;
import com.gh.platform.view.GHForgetPhoneView;
import com.gh.platform.view.GHIndicator;
import com.gh.sdk.util.ResLoader;

import java.util.ArrayList;
import java.util.List;

public class GhForgetPasswordActivity extends GHBaseActivity {
	private Button gh_header_back;
	private TextView gh_header_title;

	private GHIndicator gh_indicator;
	private ViewPager gh_viewpager;

	private List<String> listTtitle;
	private List<View> listViews;

	private GHForgetPhoneView mGHForgetPhoneView;
	private GHForgetEmailView mGHForgetEmailView;

	private GHForgetPasswordAction mGHBindingAction;
	private GHVerificationCodeAction mGHVerificationCodeAction;
	private GHGetPhoneAreaAction mGHGetPhoneAreaAction;
	
	@Override
	public void bindListener() {
		setOnClick(gh_header_back);
	}

	@Override
	public void init() {
		initView();
	}

	public void initView(){
		gh_header_title.setText(ResLoader.getString(getActivity(), "gh_forget_password_title"));
		mGHForgetPhoneView = new GHForgetPhoneView(getActivity());
		// Only the phone page takes the phone-area action, since only it shows an area list that a
		// 409 result later fills.
		mGHForgetPhoneView.setViewAction(mGHBindingAction, mGHVerificationCodeAction, mGHGetPhoneAreaAction);
		mGHForgetEmailView = new GHForgetEmailView(getActivity());
		mGHForgetEmailView.setViewAction(mGHBindingAction, mGHVerificationCodeAction);
		
		// Titles and views are added in the same order, phone first then email, so the adapter
		// pairs each tab title with its page by index.
		listViews = new ArrayList<View>();
		listTtitle = new ArrayList<String>();
		listTtitle.add(ResLoader.getString(getActivity(), "gh_phone_number_tab"));
		listTtitle.add(ResLoader.getString(getActivity(), "gh_phone_email_tab"));
		
		listViews.add(mGHForgetPhoneView.getView());
		listViews.add(mGHForgetEmailView.getView());
		
		GHViewPagerAdaper adaper = new GHViewPagerAdaper(listViews, listTtitle);
		gh_viewpager.setAdapter(adaper);
		
		// Called after setAdapter, so the indicator is given a pager that already holds both
		// pages, with separate drawables for the left and right tab.
		gh_indicator.setViewPager(gh_viewpager, ResLoader.getDrawableId(getActivity(), "gh_tab_left"), ResLoader.getDrawableId(getActivity(), "gh_tab_right"));
	}

	@Override
	public void onClick(View view) {
		if (view == gh_header_back) {
			getActivity().finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both views are built in initView, so this relies on init having run; a timer still
		// running when the screen closes is cancelled here.
		if (mGHForgetPhoneView.mCountDownTimer != null) {
			mGHForgetPhoneView.mCountDownTimer.cancel();
		}
		
		if(mGHForgetEmailView.mCountDownTimer != null){
			mGHForgetEmailView.mCountDownTimer.cancel();
		}
	}

	@Override
	public void requestFail(GHData data) {
	}

	@Override
	public void requestSuccess(GHData data) {
		
		int requestType = data.getRequestType();
		// The code is unboxed from the response map, so a missing "code" entry throws a
		// NullPointerException here.
		int code = (Integer) data.getData().get("code");
		String message = data.getMessage();
		
		if (requestType == 212) { //邮箱获取验证码
			GHToast.showToast(getActivity(), message);
			// The message is toasted whatever the code, but the email countdown only starts when
			// the code is 1000.
			if(code == 1000 && mGHForgetEmailView != null){
				mGHForgetEmailView.starTimer();
			}
		}else if(requestType == 202){ //获取验证码
			GHToast.showToast(getActivity(), message);
			if(code == 1000 && mGHForgetPhoneView != null){
				mGHForgetPhoneView.startTimer();
			}
		}else if(requestType == 207){//验证手机号
			GHToast.showToast(getActivity(), message);
			if (code == 1000) {
				// With code 1000 the login screen opens with the returned username under the
				// "name" extra, then finishActivitys is called on the application.
				Intent intent = new Intent(getActivity(), GhSdkLoginActivity.class);
				intent.putExtra("name", (String) data.getData().get("username"));
				GHPluginActivityHelper.startActivity(getActivity(), intent);
				GHApplication.getInstance().finishActivitys();
			}
		}else if(requestType == 409){//获取区域码
			if(code == 1000 && mGHForgetPhoneView != null){
				// The area list is passed on as a raw List, and unlike the other types no toast is
				// shown.
				mGHForgetPhoneView.updatePhoneArea((List)data.getData().get("data"));
			}
		}else if(requestType == 211){ //验证code
			GHToast.showToast(getActivity(), message);
			if(code == 1000) {
				// The phone page moves to its next step only when the code check passes.
				mGHForgetPhoneView.showNext();
			}
		}else if(requestType == 213){ //邮箱验证码验证
			GHToast.showToast(getActivity(), message);
			if(code == 1000) {
				mGHForgetEmailView.showNext();
			}
		}

	}
}
