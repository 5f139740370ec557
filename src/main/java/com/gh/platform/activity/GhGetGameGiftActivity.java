/*
 * Shows a single game gift and lets the player copy its serial number. init reads the server code
 * and a JSON gift from the intent, looks up the current role id and requests the gift. A retry
 * listener repeats the same request. For request type 602, requestSuccess fills name, content and
 * validity from the intent's gift and the serial number or message from the response. The copy
 * button puts the serial number from the last response onto the clipboard.
 */
package com.gh.platform.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gh.sdk.dto.GHData;
import com.gh.platform.action.GHGetGameGiftAction;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dto.GHGameGiftData;
import com.gh.platform.dto.GHGetGameGift;
import com.gh.sdk.util.GHTimeUtil;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHLoadingLayout;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.util.ResLoader;

public class GhGetGameGiftActivity extends GHBaseActivity {
	
	private Button gh_header_back;
	private TextView gh_header_title;
	private GHGameGiftData mGHGameGiftData;
	private GHLoadingLayout gh_loading_layout;
	private TextView gh_get_gift_title; // 名称
	private TextView gh_gift_content;   // 内容
	private TextView gh_get_gift_time;  // 有效期
	private TextView gh_get_gift_serial_number; // 激活码
	private Button gh_gift_btn; // 按钮
	
	private String serverCode;
	private String roleId;
	private GHGetGameGiftAction mGHGetGameGiftAction;
	private GHGetGameGift ghGetGameGift;
	
	@Override
	public void bindListener() {
		setOnClick(gh_header_back, gh_gift_btn);
	}

	@Override
	public void init() {

		gh_header_title.setText(ResLoader.getString(getActivity(), "gh_get_gift_title"));
		GHRoleIdInfo ghRoleIdInfo = GHAppInfo.getInstance().getRoleInfo(getActivity());
		// With no role info, roleId stays null and is sent as null in the gift request.
		if (ghRoleIdInfo != null) {
			roleId = ghRoleIdInfo.getRoleId();
		}
		// The listener reads serverCode and mGHGameGiftData, which are assigned below; this works
		// because it only runs on a later retry click.
		gh_loading_layout.setOnLoadingLayoutListener(new GHLoadingLayout.OnLoadingLayoutListener() {
			@Override
			public void onRetryClick() {
				mGHGetGameGiftAction.getGameGift(serverCode, mGHGameGiftData.getId(), roleId);
			}
		});
		serverCode = getIntent().getStringExtra("serverCode");
		// The "data" extra is parsed with fastjson, and its id is the gift id sent with every
		// request.
		mGHGameGiftData = JSON.parseObject(getIntent().getStringExtra("data"), GHGameGiftData.class);
		// showView(2) is shown while the request runs; requestFail switches to showView(1) and a
		// usable 602 result switches to showView(0).
		gh_loading_layout.showView(2);
		mGHGetGameGiftAction.getGameGift(serverCode, mGHGameGiftData.getId(), roleId);
	}

	@Override
	public void onClick(View view) {
		if (view == gh_header_back) {
			getActivity().finish();
		} else if(view == gh_gift_btn) {
			try {
				ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				// ghGetGameGift is only set by a 602 result, so a click before that throws, is
				// caught, and shows the copy-failed toast.
				ClipData clipData = ClipData.newPlainText(null, ghGetGameGift.getNum());
				cm.setPrimaryClip(clipData);
				showToast("gh_copy_success");
			} catch (Exception e) {
				e.printStackTrace();
				showToast("gh_copy_fail");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void requestFail(GHData data) {
		gh_loading_layout.showView(1);
	}

	@Override
	public void requestSuccess(GHData data) {

		// The code is read before the request type is checked, so any response without a "code"
		// entry throws here.
		int code = (Integer) data.getData().get("code");
		int requestType = data.getRequestType();
		
		if(requestType == 602){
			// Only codes 1000 and 5001 show the gift; any other code falls back to the same view
			// as a failed request.
			if(code != 1000 && code != 5001){
				gh_loading_layout.showView(1);
				return;
			}
			gh_loading_layout.showView(0);

			ghGetGameGift = (GHGetGameGift) data.getData().get("data");
			gh_get_gift_title.setText(mGHGameGiftData.getPackageName()); // 名称
			gh_gift_content.setText(ResLoader.getString(getActivity(), "gh_gift_content") + mGHGameGiftData.getContent()); // 内容
			gh_get_gift_time.setText(ResLoader.getString(getActivity(), "gh_gift_time") + GHTimeUtil.formatTime( mGHGameGiftData.getEffectiveTime())); //有效期

			// For 5001 the button is disabled and grayed, and the serial line shows the response
			// message instead of a number.
			if(code == 5001){
				gh_gift_btn.setEnabled(false);
				gh_gift_btn.setText(ResLoader.getString(getActivity(), "gh_get_btn"));
				gh_gift_btn.setBackgroundDrawable(ResLoader.getDrawable(getActivity(), "gh_gray_rect_btn"));
				gh_get_gift_serial_number.setText(ghGetGameGift.getMessage()); // 激活码
			}else {
				if(code == 1000){
					// For 1000 the serial line is the "gh_serial_number" label followed by the
					// number, and the button becomes a green copy button.
					String num = ResLoader.getString(getActivity(), "gh_serial_number") + ghGetGameGift.getNum();
					gh_get_gift_serial_number.setText(num); // 激活码

					gh_gift_btn.setText(ResLoader.getString(getActivity(), "gh_copy_btn"));
					gh_gift_btn.setBackgroundDrawable(ResLoader.getDrawable(getActivity(), "gh_green_rect_btn"));
				}
			}
		}

	}
}
