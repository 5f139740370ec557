package com.gh.sdk.listener;

import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;

/**
 * Result of a login (callback 1): the user and the server chosen.
 */
public interface LoginListener {
	void onLogin(User user, Server server);
}
