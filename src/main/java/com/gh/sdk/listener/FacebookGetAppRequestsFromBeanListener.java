package com.gh.sdk.listener;

import com.gh.sdk.invite.FaceBookGetAppRequestsResult;

/**
 * Result of reading the Facebook app requests (callback 16).
 */
public interface FacebookGetAppRequestsFromBeanListener {
	void onResult(FaceBookGetAppRequestsResult result);
}
