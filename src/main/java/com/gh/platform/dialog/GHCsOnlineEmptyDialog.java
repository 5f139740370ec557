/*
 * Dialog with two buttons over the customer-service question list. Tapping ask starts the edit
 * activity for a result from the hosting activity and passes the server code. Either button then
 * cancels the dialog.
 */
package com.gh.platform.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.gh.platform.activity.GhCsOnlineActivity;
import com.gh.platform.activity.GhCsOnlineEditActivity;
import com.gh.sdk.util.ResLoader;

import java.util.HashMap;

/**
 * Shown the first time the question list is empty: offers to ask a question (the edit screen, whose
 * result reloads the list) or to close the notice (layout gh_cs_online_empty_dialog: gh_cs_empty_ask,
 * gh_cs_empty_close).
 */
public class GHCsOnlineEmptyDialog extends Dialog implements View.OnClickListener {

	private final Activity activity;
	/**
	 * Passed on to the edit screen under the key "serverCode".
	 */
	private final String serverCode;
	private final Button askBtn;
	private final Button closeBtn;

	public GHCsOnlineEmptyDialog(Activity activity, String serverCode) {
		super(activity);
		this.activity = activity;
		this.serverCode = serverCode;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResLoader.getLayout(activity, "gh_cs_online_empty_dialog"));
		askBtn = (Button) findViewById(ResLoader.getId(activity, "gh_cs_empty_ask"));
		closeBtn = (Button) findViewById(ResLoader.getId(activity, "gh_cs_empty_close"));
		askBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == askBtn) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("serverCode", serverCode);
			Intent intent = new Intent(activity, GhCsOnlineEditActivity.class);
			// The map travels as a Serializable extra under "PROXY_INTENT_DATA".
			intent.putExtra("PROXY_INTENT_DATA", params);
			// Started from the hosting activity, so its onActivityResult receives the result with
			// this request code.
			activity.startActivityForResult(intent, GhCsOnlineActivity.GO_EIDT_REQUEST_CODE);
		}
		// Runs for both buttons, so close just cancels, and ask cancels after launching.
		cancel();
	}
}
