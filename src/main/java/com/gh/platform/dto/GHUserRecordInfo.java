/*
 * Records one user who logged in on this device: id, name, login type as an int and session id,
 * with plain accessors and no checks.
 */
package com.gh.platform.dto;

/**
 * A user who logged in on this device.
 */
public class GHUserRecordInfo {

	private String userId;
	private String userName;
	/**
	 * An int code; this class defines no constants for it, so its meaning comes from whatever code
	 * fills it.
	 */
	private int userLoginType;
	private String userSessionid;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getUserLoginType() {
		return userLoginType;
	}

	public void setUserLoginType(int userLoginType) {
		this.userLoginType = userLoginType;
	}

	public String getUserSessionid() {
		return userSessionid;
	}

	public void setUserSessionid(String userSessionid) {
		this.userSessionid = userSessionid;
	}
}
