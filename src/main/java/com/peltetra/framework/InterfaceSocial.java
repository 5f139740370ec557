/*
 * Contract for a social plugin identified by PluginType 6. getFriends returns a Vector of string
 * maps for the details in cpInfo, and inviteFriend returns a String. It also exposes the common
 * id, version and debug members.
 */
package com.peltetra.framework;

import java.util.Map;
import java.util.Vector;

public interface InterfaceSocial {
	public final static int PluginType = 6;
	
	Vector<Map<String, String>> getFriends(Map<String, String> cpInfo);

    String inviteFriend(Map<String, String> cpInfo);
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
