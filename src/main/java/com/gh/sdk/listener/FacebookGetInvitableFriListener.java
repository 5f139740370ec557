package com.gh.sdk.listener;

import com.gh.sdk.dto.GHFBFriend;

import java.util.List;

/**
 * Result of a Facebook friend list request (callback 13).
 */
public interface FacebookGetInvitableFriListener {
	void onResult(List<GHFBFriend> list);
}
