package com.gh.sdk.util;

/**
 * Request timestamps for the GH server: Unix time in seconds.
 */
public class GHTimeUtil {

	public static String getTimestamp() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
}
