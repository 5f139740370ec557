/*
 * Describes one game server: code, name, game code, open status, address and port, and the
 * maintenance notice text. GHUserServer extends it and its constructor copies each of these fields
 * one by one, so a field added here must be copied there as well.
 */
package com.gh.platform.dto;

/**
 * A game server as the GH server describes it (status 1 = open, 0 = under maintenance).
 */
public class GHServerInfo {

	private String servercode;
	private String serverName;
	private String gamecode;
	/**
	 * A plain int; the two values named in the class comment are not enforced by any check.
	 */
	private int status;
	/**
	 * Port is text, so it must be parsed before use as a number.
	 */
	private String port;
	private String address;
	/**
	 * Notice text for maintenance; nothing here ties whether it is set to the status value.
	 */
	private String repairNoticeContext;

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

	public String getGamecode() {
		return gamecode;
	}

	public void setGamecode(String gamecode) {
		this.gamecode = gamecode;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRepairNoticeContext() {
		return repairNoticeContext;
	}

	public void setRepairNoticeContext(String repairNoticeContext) {
		this.repairNoticeContext = repairNoticeContext;
	}
}
