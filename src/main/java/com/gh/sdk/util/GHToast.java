package com.gh.sdk.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; the text is a string resource name, or shown as given when no such string exists.
 */
public class GHToast {

	public static void showFastToast(Context context, String resNameOrText) {
		String text = ResLoader.getString(context, resNameOrText);
		Toast.makeText(context, text.length() > 0 ? text : resNameOrText, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
