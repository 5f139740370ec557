/*
 * Holds a third-party or member login reply: user id, display name, current type, session id,
 * token and the bound-account list. GHTourLogin has these same six fields plus two more for the
 * guest case, but the two classes share no supertype.
 */
package com.gh.platform.dto;

import java.util.List;

/**
 * Reply of a third-party or member login: the user, its session and the accounts bound to it.
 */
public class GHThirdLogin {

	private String userid;
	private String showname;
	private String currentType;
	private String sessionid;
	private String token;
	/**
	 * Bound accounts of this user; the field has no initial value, so it is null until setData is
	 * called.
	 */
	private List<GHBindingUserAccountInfo> data;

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
}
