package com.gh.sdk.plugin;

/**
 * Called by GHPluginCheck once the plugin is loaded and usable.
 */
public interface GHSDKCheckListener {
	void onSDKCheck();
}
