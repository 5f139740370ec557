package com.gh.platform.listener;

import java.util.HashMap;

/**
 * Told when the server calls a saved session invalid; the map holds the saved userId and username.
 */
public interface GHLoginFreeTokenInvalidListener {
	void onLoginFreeTokenInvalidListener(HashMap<String, Object> freeLogin);
}
