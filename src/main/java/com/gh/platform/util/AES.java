/*
 * Turns text into Base64 ciphertext and back; each call rebuilds the same key and cipher setup, so
 * no state is kept between calls.
 */
package com.gh.platform.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the purchase records kept on the device (AES/CBC, Base64 text). The key is derived
 * from GHConfig.LOGIN_KEY.
 */
public class AES {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * The key is the first 16 bytes of the SHA-256 digest of the UTF-8 key text, giving AES-128.
	 */
	private static byte[] key() throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(GHConfig.LOGIN_KEY.getBytes(UTF8));
		byte[] key = new byte[16];
		System.arraycopy(digest, 0, key, 0, 16);
		return key;
	}

	private static Cipher cipher(int mode) throws Exception {
		byte[] key = key();
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The same 16 bytes serve as the IV, so decode needs only the Base64 string.
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
		return cipher;
	}

	public static String encode(String text) {
		// Any failure, including null text, is rethrown unchecked as IllegalStateException.
		try {
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(UTF8)), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decode(String text) {
		// Malformed Base64 or bad padding after decryption also ends in IllegalStateException.
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), UTF8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
