package com.gh.platform.util;

import com.gh.sdk.util.GHControler;

/**
 * Hands a result that no screen owns (e.g. 11, the session ended) to the SDK's controller, which
 * passes it on to the game.
 */
public class GHHandlerCallback {

	private static GHHandlerCallback instance;

	private GHHandlerCallback() {
	}

	public static synchronized GHHandlerCallback getInastance() {
		if (instance == null) {
			instance = new GHHandlerCallback();
		}
		return instance;
	}

	public void callback(int code, String data) {
		GHControler.getInstance().handlerResult(code, data, null);
	}
}
