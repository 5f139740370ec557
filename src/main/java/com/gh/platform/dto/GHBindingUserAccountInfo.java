package com.gh.platform.dto;

/**
 * An account bound to a user: its type and name.
 */
public class GHBindingUserAccountInfo {

	private int type;
	private String username;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
