/*
 * Collects a new support question and submits it. init clears any pictures left in the static
 * selection of GHCsOnlineEditSelectImgAdapter. It then fills the type spinner from the locally
 * saved types and requests fresh ones (410). The picker screen works on that same selection, and
 * onActivityResult only refreshes the count. On commit, the action checks the type, title and
 * content, then sends them with the selected pictures, the server code and the current role (305).
 */
package com.gh.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.gh.sdk.dto.GHData;
import com.gh.platform.action.GHCsOnlineAction;
import com.gh.platform.adapter.GHCsOnlineEditSelectImgAdapter;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dto.GHQuestionType;
import com.gh.platform.view.GHBaseActivity;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.util.GHToast;
import com.gh.sdk.util.ResLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Asks a new question: type (from the server's list, kept locally), title, content and up to three
 * pictures picked with GhCsOnlineEditSelectImgActivity (where 1: pick only). Extra PROXY_INTENT_DATA
 * {serverCode}. A sent question ends the screen with RESULT_OK, which makes the list reload.
 */
public class GhCsOnlineEditActivity extends GHBaseActivity {

	public static final int SELECT_IMG_REQUEST_CODE = 1;

	private Button gh_header_back;
	private TextView gh_header_title;
	private Spinner gh_cs_type;
	private EditText gh_cs_title;
	private EditText gh_cs_content;
	private Button gh_cs_add_img;
	private TextView gh_cs_img_count;
	private Button gh_cs_commit;
	private GHCsOnlineAction mAction;
	private Activity mActivity;
	/**
	 * Null when the intent carries no PROXY_INTENT_DATA; it is passed to sendQuestion as it is.
	 */
	private String serverCode;
	/** question type values, index-aligned with the spinner; entry 0 is "choose a type" = "0" */
	private final List<String> typeValues = new ArrayList<String>();

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public void init() {
		mActivity = getActivity();
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getSerializable("PROXY_INTENT_DATA") != null) {
			serverCode = (String) ((HashMap) extras.getSerializable("PROXY_INTENT_DATA")).get("serverCode");
		}
		gh_header_title.setText(ResLoader.getString(mActivity, "gh_cs_online_edit_title"));
		// The selection is static and outlives this screen, so it is cleared here and again after
		// a successful send; otherwise earlier pictures would be sent with the new question.
		GHCsOnlineEditSelectImgAdapter.cleanSelectedImage();
		showImgCount();
		List<GHQuestionType> cached = GHAppInfo.getInstance().getQuestionType(mActivity);
		List<String> names = new ArrayList<String>();
		List<String> values = new ArrayList<String>();
		// With no saved types, the spinner holds only its "choose a type" entry until the 410
		// reply arrives.
		if (cached != null) {
			for (GHQuestionType type : cached) {
				names.add(type.getName());
				values.add(type.getValue());
			}
		}
		setTypes(names, values);
		mAction.getQuestionTypeList();
	}

	@Override
	public void bindListener() {
		setOnClick(gh_header_back, gh_cs_add_img, gh_cs_commit);
	}

	/**
	 * Puts the prompt row and the value "0" first so positions line up: spinner position n maps to
	 * typeValues[n]. For example, position 2 is the second server type.
	 */
	private void setTypes(List<String> names, List<String> values) {
		List<String> items = new ArrayList<String>();
		items.add(ResLoader.getString(mActivity, "gh_cs_choose_type"));
		items.addAll(names);
		typeValues.clear();
		typeValues.add("0");
		typeValues.addAll(values);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		gh_cs_type.setAdapter(adapter);
	}

	private void showImgCount() {
		gh_cs_img_count.setText(GHCsOnlineEditSelectImgAdapter.getmSelectedImage().size()
				+ ResLoader.getString(mActivity, "gh_cs_online_three"));
	}

	@Override
	public void onClick(View view) {
		if (view == gh_header_back) {
			finish();
		}
		if (view == gh_cs_add_img) {
			Intent intent = new Intent(mActivity, GhCsOnlineEditSelectImgActivity.class);
			intent.putExtra(GhCsOnlineEditSelectImgActivity.EXTRA_WHERE, 1);
			startActivityForResult(intent, SELECT_IMG_REQUEST_CODE);
		}
		if (view == gh_cs_commit) {
			// getSelectedItemPosition returns -1 when nothing is selected; max with 0 turns that
			// into the prompt's value "0".
			String type = typeValues.get(Math.max(gh_cs_type.getSelectedItemPosition(), 0));
			String title = gh_cs_title.getText().toString();
			String content = gh_cs_content.getText().toString();
			if (!mAction.checkCommitInput(type, title, content)) {
				return;
			}
			// With no saved role, the role id and role name are sent as null.
			GHRoleIdInfo role = GHAppInfo.getInstance().getRoleInfo(mActivity);
			mAction.sendQuestion(type, title, content, GHCsOnlineEditSelectImgAdapter.getmSelectedImage(), serverCode,
					role == null ? null : role.getRoleId(), role == null ? null : role.getRoleName());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The count is refreshed whatever the result code, by reading the shared selection again.
		if (requestCode == SELECT_IMG_REQUEST_CODE) {
			showImgCount();
		}
	}

	@Override
	public void requestSuccess(GHData data) {
		int code = (Integer) data.getData().get("code");
		switch (data.getRequestType()) {
		case 410:
			// length is cast and compared, so a 1000 reply needs a length entry. A zero length
			// keeps the saved types in the spinner.
			if (code == 1000 && (Integer) data.getData().get("length") > 0) {
				String[] types = (String[]) data.getData().get("types");
				String[] values = (String[]) data.getData().get("values");
				GHAppInfo.getInstance().saveQuestionType(mActivity, types, values);
				// The user's choice is read before setTypes replaces the adapter, and it is
				// restored only if that position still exists. For example, position 3 survives a
				// 5-type list but not a 2-type one.
				int selected = gh_cs_type.getSelectedItemPosition();
				List<String> names = new ArrayList<String>();
				List<String> valueList = new ArrayList<String>();
				// Names and values are paired by index, so values must be at least as long as
				// types.
				for (int i = 0; i < types.length; i++) {
					names.add(types[i]);
					valueList.add(values[i]);
				}
				setTypes(names, valueList);
				if (selected > 0 && selected <= types.length) {
					gh_cs_type.setSelection(selected);
				}
			}
			break;
		case 305:
			if (code == 1000) {
				GHToast.showFastToast(mActivity, "gh_cs_question_send_success");
				GHCsOnlineEditSelectImgAdapter.cleanSelectedImage();
				getActivity().setResult(Activity.RESULT_OK);
				finish();
			} else {
				GHToast.showToast(mActivity, (String) data.getData().get("msg"));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void requestFail(GHData data) {
		// Only a failed send is reported; after a failed 410 the spinner keeps the types it
		// already shows.
		if (data.getRequestType() == 305) {
			GHToast.showFastToast(mActivity, "gh_network_fail");
		}
	}
}
