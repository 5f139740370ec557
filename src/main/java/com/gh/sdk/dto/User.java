/*
 * Holds the login identity: user id, login type, session id and token. loginType is a primitive
 * int and reads 0 when unset, while the three Strings read null. The getter names give the JSON
 * keys userId, loginType, sessionId and token.
 */
package com.gh.sdk.dto;

/**
 * A GH user as the game receives it in onSDKLogin and onSDKRegister (JSON).
 */
public class User {
	private String userId;
	private int loginType;
	private String sessionId;
	private String token;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public String toString() {
		return "User{" + "userId=" + userId + ", " + "loginType=" + loginType + ", " + "sessionId=" + sessionId + ", " + "token=" + token + "}";
	}
}
