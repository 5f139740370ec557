package com.gh.platform.listener;

import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;

/**
 * Told the server a user logs in to after login.
 */
public interface GHLoginGetServerListener {
	void onLoginGetServer(User user, Server server);
}
