package com.gh.sdk.util;

/**
 * Request timestamps for the GH server: Unix time in seconds.
 */
public class GHTimeUtil {

	public static String getTimestamp() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** A Unix time in seconds as a date, e.g. 2026-12-31. */
	public static String formatTime(long seconds) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date(seconds * 1000));
	}
}
