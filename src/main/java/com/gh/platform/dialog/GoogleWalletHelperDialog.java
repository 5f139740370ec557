package com.gh.platform.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.gh.sdk.util.ResLoader;

/**
 * Help on paying through Google Play (layout gh_google_wallet_helper_dialog: the help text and the
 * close button gh_wallet_close).
 */
public class GoogleWalletHelperDialog extends Dialog {

	public GoogleWalletHelperDialog(Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResLoader.getLayout(activity, "gh_google_wallet_helper_dialog"));
		Button close = (Button) findViewById(ResLoader.getId(activity, "gh_wallet_close"));
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}
}
