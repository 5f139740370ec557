package com.gh.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on, as sent to the GH server.
 */
public class NetUtils {

	/** "WIFI", "MOBILE", another type name, or "NONE" when offline. */
	@SuppressWarnings("deprecation")
	public static String getNetworkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return "NONE";
			}
			return info.getTypeName().toUpperCase();
		} catch (Exception e) {
			return "NONE";
		}
	}
}
