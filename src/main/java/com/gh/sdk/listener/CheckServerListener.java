package com.gh.sdk.listener;

import com.gh.sdk.dto.Server;

/**
 * Result of the server check (callback 8, not game-controlled): the checked server.
 */
public interface CheckServerListener {
	void onCheckServer(Server server);
}
