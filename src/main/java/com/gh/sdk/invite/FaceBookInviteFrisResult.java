package com.gh.sdk.invite;

import java.util.List;

/**
 * Outcome of a Facebook game request (callback 14): code and message, the sender's Facebook id,
 * the friends invited for the first time, everyone the request went to and how many were new.
 */
public class FaceBookInviteFrisResult {
	private int code;
	private String message;
	private String myFBId;
	private List<String> invitedFriendsIdList;
	private List<String> allInvitedFriendsIdList;
	private int numOfInvited;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMyFBId() {
		return myFBId;
	}

	public void setMyFBId(String myFBId) {
		this.myFBId = myFBId;
	}

	public List<String> getInvitedFriendsIdList() {
		return invitedFriendsIdList;
	}

	public void setInvitedFriendsIdList(List<String> invitedFriendsIdList) {
		this.invitedFriendsIdList = invitedFriendsIdList;
	}

	public List<String> getAllInvitedFriendsIdList() {
		return allInvitedFriendsIdList;
	}

	public void setAllInvitedFriendsIdList(List<String> allInvitedFriendsIdList) {
		this.allInvitedFriendsIdList = allInvitedFriendsIdList;
	}

	public int getNumOfInvited() {
		return numOfInvited;
	}

	public void setNumOfInvited(int numOfInvited) {
		this.numOfInvited = numOfInvited;
	}
}
