/*
 * Contract for a share plugin identified by PluginType 4. Its single action, share, takes every
 * detail as a string-to-string Hashtable, and the plugin also exposes id, version and debug
 * members.
 */
package com.peltetra.framework;

import java.util.Hashtable;

public interface InterfaceShare {
	public final static int PluginType = 4;
	
	void share(Hashtable<String, String> info);
	 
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
