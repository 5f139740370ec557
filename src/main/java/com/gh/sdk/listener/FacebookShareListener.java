package com.gh.sdk.listener;

/**
 * Result of a Facebook share (callback 9): 1 shared, 2 cancelled, -1 error.
 */
public interface FacebookShareListener {
	void onFacebookShare(int errorCode);
}
