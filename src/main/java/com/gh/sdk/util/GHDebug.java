package com.gh.sdk.util;

import android.content.Context;
import android.widget.Toast;

import com.gh.sdk.sp.GHDebugSharedPreferences;

import java.util.Arrays;
import java.util.Map;

/**
 * Debug logging of the SDK, printed only while the debug switch (GHDebugSharedPreferences) is on;
 * a long press on the start logo or the retry dialog toggles it.
 */
public class GHDebug {

	private static boolean isDebug(Context context) {
		return context != null && new GHDebugSharedPreferences(context).isSDKDebug();
	}

	public static void debug(Context context, Object msg) {
		if (isDebug(context)) {
			GHLog.log(msg);
		}
	}

	/** Logs an entry point with its named arguments, e.g. {"paramsMap", map}. */
	public static void debugs(Context context, String method, Object[]... params) {
		if (isDebug(context)) {
			StringBuilder sb = new StringBuilder(method);
			for (Object[] p : params) {
				sb.append(' ').append(Arrays.deepToString(p));
			}
			GHLog.log(sb.toString());
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public static void debugUrl(Context context, String url, Map map) {
		if (isDebug(context)) {
			GHLog.debugUrl(url, map);
		}
	}

	public static void toggleDebug(Context context) {
		GHDebugSharedPreferences sp = new GHDebugSharedPreferences(context);
		sp.setSDKDebug(!sp.isSDKDebug());
		Toast.makeText(context, "GHSDK debug " + (sp.isSDKDebug() ? "on" : "off"), Toast.LENGTH_SHORT).show();
	}
}
