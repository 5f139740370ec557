/*
 * Contract for a payment plugin identified by PluginType 3. payForProduct receives purchase
 * details as a string-to-string Hashtable, and getOrderId exposes an order identifier alongside
 * the common id, version and debug members.
 */
package com.peltetra.framework;

import java.util.Hashtable;

public interface InterfaceIAP {
	public final static int PluginType = 3;
	
	void payForProduct(Hashtable<String, String> cpInfo);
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

    public String getOrderId();
}
