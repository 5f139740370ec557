package com.gh.sdk.listener;

/**
 * Result of a Facebook App Invite (callback 15): 200 sent, 302 cancelled, 300/301 error,
 * 303 dialog unavailable, 400 no app link.
 */
public interface FacebookAppInviteListener {
	void onResult(int errorCode, String message);
}
