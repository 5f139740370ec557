/*
 * Pairs a User with a Server in one object so both travel together; each is null until set, and
 * toString nests their own toString output.
 */
package com.gh.sdk.dto;

/**
 * Login result: the user and the chosen server (callback 1).
 */
public class GHLoginInfo {
	private User user;
	private Server server;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Server getServer() {
		return server;
	}

	public void setServer(Server server) {
		this.server = server;
	}

	@Override
	public String toString() {
		return "GHLoginInfo{" + "user=" + user + ", " + "server=" + server + "}";
	}
}
