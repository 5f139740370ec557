package com.gh.sdk.listener;

/**
 * Result of a payment (callback 3): whether it went through and the points credited.
 */
public interface PayListener {
	void onPayResult(boolean success, int errorType);
}
