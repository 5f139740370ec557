/*
 * Builds a progress bar and an error panel in code and switches between them, or hides itself to
 * show the content. The retry button moves back to loading before it calls the listener.
 */
package com.gh.platform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gh.sdk.util.ResLoader;

/**
 * Covers a screen's content while it loads: showView(0) shows the content (this layout hides),
 * showView(1) an error message with a retry button, showView(2) a progress indicator.
 */
public class GHLoadingLayout extends FrameLayout {

	public interface OnLoadingLayoutListener {
		void onRetryClick();
	}

	private final ProgressBar progress;
	private final LinearLayout errorView;
	private final TextView errorMsg;
	private OnLoadingLayoutListener listener;

	public GHLoadingLayout(Context context) {
		this(context, null);
	}

	public GHLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		progress = new ProgressBar(context);
		addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		errorView = new LinearLayout(context);
		errorView.setOrientation(LinearLayout.VERTICAL);
		errorView.setGravity(Gravity.CENTER);
		errorMsg = new TextView(context);
		errorMsg.setText(ResLoader.getString(context, "gh_network_fail"));
		errorView.addView(errorMsg);
		Button retry = new Button(context);
		retry.setText(ResLoader.getString(context, "gh_retry"));
		retry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener the button does nothing and the error stays shown.
				if (listener != null) {
					// Loading is shown before the callback, so a listener that fails at once can
					// switch straight back with showView(1).
					showView(2);
					listener.onRetryClick();
				}
			}
		});
		errorView.addView(retry);
		addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		// Every new layout starts in the loading state.
		showView(2);
	}

	public void showView(int which) {
		// Any other value, such as 3, leaves the layout visible with both children hidden.
		setVisibility(which == 0 ? View.GONE : View.VISIBLE);
		progress.setVisibility(which == 2 ? View.VISIBLE : View.GONE);
		errorView.setVisibility(which == 1 ? View.VISIBLE : View.GONE);
	}

	public void setErrorMsg(String msg) {
		// Replaces the default network-failure text until it is set again.
		errorMsg.setText(msg);
	}

	public void setOnLoadingLayoutListener(OnLoadingLayoutListener listener) {
		this.listener = listener;
	}
}
