/*
 * Message dialog with a single button whose click goes to an optional listener; with none set, the
 * button cancels the dialog.
 */
package com.gh.platform.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.gh.sdk.util.ResLoader;

/**
 * A notice with one button (layout gh_dialog_with_1btn: gh_dialog_msg, gh_dialog_yes).
 */
public class GHDialogWith1Btn extends Dialog {

	public interface GHBtnClickListener {
		void onYesClick();
	}

	private final TextView msgView;
	private GHBtnClickListener listener;

	public GHDialogWith1Btn(Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back presses and outside touches do not close it, so the button is the only way out.
		setCancelable(false);
		setContentView(ResLoader.getLayout(activity, "gh_dialog_with_1btn"));
		msgView = (TextView) findViewById(ResLoader.getId(activity, "gh_dialog_msg"));
		Button yes = (Button) findViewById(ResLoader.getId(activity, "gh_dialog_yes"));
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A listener replaces the default cancel, so it must dismiss the dialog itself if
				// the dialog should close.
				if (listener != null) {
					listener.onYesClick();
				} else {
					cancel();
				}
			}
		});
	}

	/**
	 * Safe to call any time after construction, because msgView is found in the constructor.
	 */
	public void setMsg(String msg) {
		msgView.setText(msg);
	}

	public void setBtnClickListener(GHBtnClickListener listener) {
		this.listener = listener;
	}
}
