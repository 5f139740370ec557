/*
 * Builds and shows a non-cancelable alert each time show is called. Its cancel button only closes
 * it, and its retry button calls the optional callback.
 */
package com.gh.platform.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Tells that a request failed and offers to send it again.
 */
public class GHRetryDialog {

	public interface onRetryClick {
		void onRetry();
	}

	private Context context;
	private String msg;
	private onRetryClick retryClick;

	public GHRetryDialog(Context context, String msg) {
		this.context = context;
		this.msg = msg;
	}

	public void setOnRetryClick(onRetryClick retryClick) {
		this.retryClick = retryClick;
	}

	public void show() {
		// Each call builds a new dialog, and nothing keeps a reference to close it later.
		new AlertDialog.Builder(context).setMessage(msg).setCancelable(false)
				.setNegativeButton(string("gh_cancel"), null)
				.setPositiveButton(string("gh_retry"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (retryClick != null) {
							retryClick.onRetry();
						}
					}
				}).show();
	}

	/**
	 * Looks the name up as a string resource of the app; if none exists, the name itself is shown
	 * as the label.
	 */
	private String string(String name) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id == 0 ? name : context.getString(id);
	}
}
