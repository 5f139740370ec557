/*
 * Wraps a Server with a success flag; success reads false and server null until set, and toString
 * nests Server's own toString.
 */
package com.gh.sdk.dto;

/**
 * Server check result (callback 2).
 */
public class GHServer {
	private boolean success;
	private Server server;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public Server getServer() {
		return server;
	}

	public void setServer(Server server) {
		this.server = server;
	}

	@Override
	public String toString() {
		return "GHServer{" + "success=" + success + ", " + "server=" + server + "}";
	}
}
