package com.gh.sdk.http;

import android.content.Context;

import com.gh.sdk.action.ErrorAction;

/**
 * Reports a failed request to the GH error log (the same report as GHBaseAction.postHttpError).
 */
public class GHHttpError {
	private Context context;

	public GHHttpError(Context context) {
		this.context = context;
	}

	public void postHttpError(int code, GHHttpBody body, String content) {
		new ErrorAction(context).postHttpError(code, body, content);
	}
}
