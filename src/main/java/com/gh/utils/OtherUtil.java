/*
 * String helper with a camel-case to snake-case name converter.
 */
package com.gh.utils;

public class OtherUtil {

	private OtherUtil() {
	}

	/**
	 * CamelCase to snake_case: GhCheckUserServerActivity becomes gh_check_user_server_activity.
	 */
	public static String underscoreName(String name) {
		StringBuilder result = new StringBuilder();
		if (name == null) {
			return "";
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// Each capital gets its own underscore, so "GHFix" gives "g_h_fix". A first capital
			// gets none, and null input returns "".
			if (Character.isUpperCase(c)) {
				if (i > 0) {
					result.append('_');
				}
				result.append(Character.toLowerCase(c));
			} else {
				result.append(c);
			}
		}
		return result.toString();
	}
}
