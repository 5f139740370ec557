/*
 * Mutable bean for one game server: its code, address and port, the game code it belongs to, a
 * numeric status, a display name and a repair-notice text. Each field has a getter/setter pair.
 */
package com.gh.sdk.dto;

/**
 * A game server as the game receives it (JSON).
 */
public class Server {
	private String servercode;
	private String address;
	private String gamecode;
	/**
	 * The port is kept as a String, so a caller opening a connection must parse it; an absent port
	 * stays null rather than 0.
	 */
	private String port;
	/**
	 * A primitive int, so it reads 0 when the source data carries no status.
	 */
	private int status;
	private String servername;
	private String repairNoticeContext;

	public String getServercode() {
		return servercode;
	}

	public void setServercode(String servercode) {
		this.servercode = servercode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getGamecode() {
		return gamecode;
	}

	public void setGamecode(String gamecode) {
		this.gamecode = gamecode;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getServername() {
		return servername;
	}

	public void setServername(String servername) {
		this.servername = servername;
	}

	public String getRepairNoticeContext() {
		return repairNoticeContext;
	}

	public void setRepairNoticeContext(String repairNoticeContext) {
		this.repairNoticeContext = repairNoticeContext;
	}

	@Override
	public String toString() {
		// Prints all seven fields in declaration order.
		return "Server{" + "servercode=" + servercode + ", " + "address=" + address + ", " + "gamecode=" + gamecode + ", " + "port=" + port + ", " + "status=" + status + ", " + "servername=" + servername + ", " + "repairNoticeContext=" + repairNoticeContext + "}";
	}
}
