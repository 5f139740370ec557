package com.gh.platform.dto;

/**
 * The server a user last entered: the server's fields plus the user id.
 */
public class GHUserServer extends GHServerInfo {

	private String userId;

	public GHUserServer() {
	}

	public GHUserServer(String userId, GHServerInfo info) {
		this.userId = userId;
		if (info != null) {
			setServercode(info.getServercode());
			setServerName(info.getServerName());
			setGamecode(info.getGamecode());
			setStatus(info.getStatus());
			setPort(info.getPort());
			setAddress(info.getAddress());
			setRepairNoticeContext(info.getRepairNoticeContext());
		}
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
