package com.gh.sdk.listener;

import com.gh.sdk.dto.Server;

/**
 * The server picked from the server list (callback 2).
 */
public interface ServerListListener {
	void onServerList(Server server);
}
