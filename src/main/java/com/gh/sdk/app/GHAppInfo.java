package com.gh.sdk.app;

import android.content.Context;

/**
 * The game's own version as the SDK reports it to the GH server.
 */
public class GHAppInfo {

	/** The app's versionName, or "" when it cannot be read. */
	public static String getSDKVersion(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
