package com.gh.sdk.permission;

/**
 * Result of GHPermissions.requestPermissions: 0 granted, -1 denied, -2 sent to settings, -3
 * skipped.
 */
public interface GHPermissionCallback {
	void onPermissionCallback(int requestCode, int errorType);
}
