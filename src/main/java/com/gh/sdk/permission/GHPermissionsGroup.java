package com.gh.sdk.permission;

import android.Manifest;

/**
 * Groups the permissions the SDK explains to the user; the group number N picks the resources
 * gh_permission_iconN, gh_permission_textN and gh_user_descN.
 */
public class GHPermissionsGroup {

	public static final int STORAGE = 1;
	public static final int PHONE = 2;

	/** The group of a permission, or -1 when the SDK does not explain it. */
	public static int getCheckType(String permission) {
		if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
				|| Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
			return STORAGE;
		}
		if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
			return PHONE;
		}
		return -1;
	}
}
