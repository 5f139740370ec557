/*
 * Static wrappers that set the Crashlytics user id and custom keys, which Crashlytics attaches to
 * later crash reports. The context parameters are not used.
 */
package com.gh.sdk.util;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Data attached to crash reports: first open, the user id and the role.
 */
public class CrashlyticsUtil {

	public static void init(Context context, boolean firstOpen) {
		FirebaseCrashlytics.getInstance().setCustomKey("first_open", firstOpen);
	}

	public static void putUserId(Context context, String userId) {
		FirebaseCrashlytics.getInstance().setUserId(userId);
	}

	/**
	 * Each call overwrites the keys set by the previous role.
	 */
	public static void putRoleData(Context context, String roleId, String roleName) {
		FirebaseCrashlytics.getInstance().setCustomKey("roleId", roleId);
		FirebaseCrashlytics.getInstance().setCustomKey("roleName", roleName);
	}
}
