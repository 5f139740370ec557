package com.gh.platform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The loading indicator an action shows while its request runs.
 */
public class GHLoadingTips {

	private Dialog dialog;

	public GHLoadingTips(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(new ProgressBar(context));
	}

	public void show() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void cancel() {
		if (dialog.isShowing()) {
			dialog.cancel();
		}
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}
}
