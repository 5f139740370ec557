package com.gh.sdk.listener;

import com.gh.sdk.dto.Server;

/**
 * Result of a game-controlled server check (callback 8): the server, or why the check failed.
 */
public interface CheckServerControlByGameListener {
	void onCheckServerSuccess(Server server);

	void onCheckServerFail(String failMsg);
}
