/*
 * Two-string bean of server code and display name. GHConfigSharedPreferences.getServerInfo
 * serializes it with fastjson, so these getters fix the JSON keys servercode and serverName.
 */
package com.gh.sdk.dto;

/**
 * The game server a user plays on.
 */
public class GHUserServer {
	private String servercode;
	private String serverName;

	public String getServercode() {
		return servercode;
	}

	public void setServercode(String servercode) {
		this.servercode = servercode;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	@Override
	public String toString() {
		return "GHUserServer{" + "servercode=" + servercode + ", " + "serverName=" + serverName + "}";
	}
}
