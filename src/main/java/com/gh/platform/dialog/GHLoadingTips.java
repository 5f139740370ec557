package com.gh.platform.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The loading indicator an action shows while its request runs.
 */
public class GHLoadingTips {

	/** the one shown by showLoading, closed by cancelLoading */
	private static GHLoadingTips sLoading;

	private Dialog dialog;

	public GHLoadingTips(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(new ProgressBar(context));
	}

	/** Shown and closed on the main thread (an action may ask from a worker, e.g. after consuming). */
	public void show() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(this::show);
		} else if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void cancel() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(this::cancel);
		} else if (dialog.isShowing()) {
			dialog.cancel();
		}
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public static void showLoading(Activity activity) {
		cancelLoading();
		sLoading = new GHLoadingTips(activity);
		sLoading.show();
	}

	public static void cancelLoading() {
		if (sLoading != null) {
			sLoading.cancel();
			sLoading = null;
		}
	}
}
