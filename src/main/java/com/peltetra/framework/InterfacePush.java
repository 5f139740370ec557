/*
 * Contract for a push plugin identified by PluginType 7. It sets and removes an alias or a list of
 * tags, starts and closes push, and exposes the common id, version and debug members.
 */
package com.peltetra.framework;

import java.util.ArrayList;

public interface InterfacePush {
	public final static int PluginType = 7;

	void setAlias(String alias);
	void delAlias(String alias);

	/**
	 * Tags are passed as a whole ArrayList, so one call adds or removes a batch.
	 */
	void setTags(ArrayList<String> tags);
	void delTags(ArrayList<String> tags);

	void startPush();
	void closePush();

	/**
     * @return Plugin ID
     */
    String getPluginId();
    /**
     * @return sdk's version
     */
    String getSDKVersion();
    /**
     * @return plugin's version (name)
     */
    String getPluginVersion();
    /**
     * Set the debug mode for plugin.
     *
     * @param debug the boolean value true means the debug is enabled or false disabled.
     */
    void setDebugMode(boolean debug);
}
