/*
 * Checks that a string has the shape of an email address; null never matches.
 */
package com.gh.platform.util;

import java.util.regex.Pattern;

public class GHValidator {

	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
