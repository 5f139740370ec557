package com.gh.sdk.util;

/**
 * Request types of the error reports sent when the plugin fails to load or to initialise.
 */
public class PluginLoadingErrorCode {
	public static final int LOAD_PLUGIN_INIT = 302;
	public static final int LOAD_PLUGIN_APP_INIT = 305;
}
