package com.gh.sdk.util;

import android.content.Context;

/**
 * Event tokens the game configures as strings (e.g. adjust_purchase); null when not configured.
 */
public class ADKeyUtil {

	public static String getKey(Context context, String name) {
		String key = ResLoader.getString(context, name);
		return key.length() == 0 ? null : key;
	}
}
