package com.gh.platform.app;

import android.content.Context;
import android.util.Log;

/**
 * Reports a missing piece of the platform's state by its code (5001 = no logged-in user).
 */
public class GHAppError {

	private static final String TAG = "GHSDK";

	private static GHAppError instance;

	private GHAppError() {
	}

	public static synchronized GHAppError getInstance() {
		if (instance == null) {
			instance = new GHAppError();
		}
		return instance;
	}

	public void onNull(Context context, int code) {
		Log.e(TAG, "sdk error code:" + code);
	}
}
