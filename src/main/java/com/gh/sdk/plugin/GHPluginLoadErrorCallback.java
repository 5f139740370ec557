package com.gh.sdk.plugin;

/**
 * Told when a reflective call into the plugin fails, with the SDK error code of that call.
 */
public interface GHPluginLoadErrorCallback {
	void onPluginLoadError(int errorCode, Exception e);
}
