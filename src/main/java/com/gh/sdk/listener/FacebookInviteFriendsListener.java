package com.gh.sdk.listener;

import com.gh.sdk.invite.FaceBookInviteFrisResult;

/**
 * Result of a Facebook game request to friends (callback 14).
 */
public interface FacebookInviteFriendsListener {
	void onFaceBookInviteFriendResult(FaceBookInviteFrisResult result);
}
