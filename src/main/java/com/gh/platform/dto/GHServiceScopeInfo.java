/*
 * Groups game servers under a named region; the list is stored and returned as the same reference
 * and is null until set.
 */
package com.gh.platform.dto;

import java.util.List;

/**
 * A server region and its servers.
 */
public class GHServiceScopeInfo {

	private String name;
	private List<GHServerInfo> servers;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<GHServerInfo> getServers() {
		return servers;
	}

	public void setServers(List<GHServerInfo> servers) {
		this.servers = servers;
	}
}
