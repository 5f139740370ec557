package com.gh.sdk.listener;

/**
 * The user logged out in the member center.
 */
public interface MemberListener {
	void onLogout();
}
