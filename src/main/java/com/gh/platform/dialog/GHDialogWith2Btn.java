/*
 * Builds its layout in code: a vertical column with the title, the message and a row of no and yes
 * buttons that split the width equally. Clicks go only to the listener, and neither button closes
 * the dialog, so the listener has to dismiss it.
 */
package com.gh.platform.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title and message with a yes and a no button.
 */
public class GHDialogWith2Btn extends Dialog {

	public interface GHBtnClickListener {
		void onNoClick();

		void onYesClick();
	}

	private TextView title, msg;
	private Button yes, no;
	private GHBtnClickListener listener;

	public GHDialogWith2Btn(Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		// Converts 16 dp to pixels: on a density of 2.0 this is 32 px per side.
		int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		title = new TextView(activity);
		msg = new TextView(activity);
		root.addView(title);
		root.addView(msg);
		LinearLayout buttons = new LinearLayout(activity);
		no = new Button(activity);
		yes = new Button(activity);
		// With no listener set, both buttons do nothing and the dialog stays open until cancelled
		// by back or an outside touch.
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onNoClick();
				}
			}
		});
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onYesClick();
				}
			}
		});
		// Width 0 with weight 1 gives each button half of the row.
		buttons.addView(no, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(yes, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
	}

	/**
	 * Overloads Dialog.setTitle for String arguments and sets the text view, since the window has
	 * no title bar; a non-String CharSequence still goes to Dialog's own method.
	 */
	public void setTitle(String text) {
		title.setText(text);
	}

	public void setMsg(String text) {
		msg.setText(text);
	}

	public void setYBtn(String text) {
		yes.setText(text);
	}

	public void setNBtn(String text) {
		no.setText(text);
	}

	public void setBtnClickListener(GHBtnClickListener listener) {
		this.listener = listener;
	}
}
