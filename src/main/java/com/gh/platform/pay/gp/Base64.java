package com.gh.platform.pay.gp;

/**
 * Base64 text of bytes, on one line (sent in the authorization and purchase fields).
 */
public class Base64 {

	private Base64() {
	}

	public static String encode(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
