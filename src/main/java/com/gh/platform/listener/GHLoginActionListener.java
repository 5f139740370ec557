package com.gh.platform.listener;

/**
 * Told by GHLoginAction when the logged-in user should be asked to bind an account.
 */
public interface GHLoginActionListener {
	void showLoginBindingToast(String msg);
}
