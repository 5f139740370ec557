/*
 * Holds one user's id, session id, token, login type and shown name, each with a getter/setter
 * pair, and toString prints all five.
 */
package com.gh.sdk.dto;

/**
 * The logged-in GH user as stored by GHLib.
 */
public class GHInfoUser {
	/**
	 * The lower-case names (userid, sessionid) differ from User's userId and sessionId, so
	 * getter-based JSON of the two beans uses different keys.
	 */
	private String userid;
	private String sessionid;
	private String token;
	/**
	 * A primitive int, so it reads 0 until set.
	 */
	private int loginType;
	private String showname;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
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

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public String getShowname() {
		return showname;
	}

	public void setShowname(String showname) {
		this.showname = showname;
	}

	@Override
	public String toString() {
		return "GHInfoUser{" + "userid=" + userid + ", " + "sessionid=" + sessionid + ", " + "token=" + token + ", " + "loginType=" + loginType + ", " + "showname=" + showname + "}";
	}
}
