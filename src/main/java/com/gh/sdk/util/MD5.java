/*
 * Hashes a string's UTF-8 bytes, or raw bytes, with MD5 and renders the 16-byte digest as 32
 * lowercase hex characters. A null string or any error gives null.
 */
package com.gh.sdk.util;

import java.security.MessageDigest;

/**
 * MD5 digests as lowercase hex, used to sign requests to the GH server.
 */
public class MD5 {

	public static String getMD5(String content) {
		if (content == null) {
			return null;
		}
		try {
			return getMD5(content.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getMD5(byte[] bytes) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff maps negative bytes into 0-255, so -1 prints as ff instead of
				// a sign-extended value; %02x pads 10 to 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
