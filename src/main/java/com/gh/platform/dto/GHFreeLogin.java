/*
 * Plain holder of the saved-session login reply: user id, current login type, session id and
 * token, each with a getter and setter.
 */
package com.gh.platform.dto;

/**
 * Reply of the free (saved-session) login.
 */
public class GHFreeLogin {

	private String userid;
	/**
	 * An int type code kept as received; this class gives its values no meaning.
	 */
	private int currentType;
	private String sessionid;
	private String token;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public int getCurrentType() {
		return currentType;
	}

	public void setCurrentType(int currentType) {
		this.currentType = currentType;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
