/*
 * Logs errors under the fixed tag GHSDK; String.valueOf turns a null message into the text "null".
 */
package com.gh.utils;

import android.util.Log;

public class LogUtil {

	public static final String TAG = "GHSDK";

	private LogUtil() {
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String msg, Throwable tr) {
		Log.e(TAG, String.valueOf(msg), tr);
	}
}
