/*
 * Holds a guest login reply: the same six fields as GHThirdLogin, plus showid and randomPwd. The
 * two classes share no supertype, so code that reads either reply must handle each type on its
 * own, and a field added to one is not present in the other.
 */
package com.gh.platform.dto;

import java.util.List;

/**
 * Reply of the trial (guest) login: the user, its session and the accounts bound to it.
 */
public class GHTourLogin {

	private String userid;
	private String showname;
	private String currentType;
	private String sessionid;
	private String token;
	private List<GHBindingUserAccountInfo> data;
	/**
	 * This and randomPwd have no counterpart in GHThirdLogin, so they are readable only from a
	 * guest reply.
	 */
	private String showid;
	private String randomPwd;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getShowname() {
		return showname;
	}

	public void setShowname(String showname) {
		this.showname = showname;
	}

	public String getCurrentType() {
		return currentType;
	}

	public void setCurrentType(String currentType) {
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

	public List<GHBindingUserAccountInfo> getData() {
		return data;
	}

	public void setData(List<GHBindingUserAccountInfo> data) {
		this.data = data;
	}

	public String getShowid() {
		return showid;
	}

	public void setShowid(String showid) {
		this.showid = showid;
	}

	public String getRandomPwd() {
		return randomPwd;
	}

	public void setRandomPwd(String randomPwd) {
		this.randomPwd = randomPwd;
	}
}
