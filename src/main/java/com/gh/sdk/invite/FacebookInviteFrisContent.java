package com.gh.sdk.invite;

import com.gh.sdk.dto.GHFBFriend;

import java.util.List;

/**
 * A Facebook game request: its title, its message and the friends it goes to (none: the user
 * picks them in Facebook's own list).
 */
public class FacebookInviteFrisContent {
	private String title;
	private String message;
	private List<GHFBFriend> invitedFriList;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<GHFBFriend> getInvitedFriList() {
		return invitedFriList;
	}

	public void setInvitedFriList(List<GHFBFriend> invitedFriList) {
		this.invitedFriList = invitedFriList;
	}
}
