/*
 * Contract for an analytics plugin identified by PluginType 2. It covers plain events and events
 * with string parameters, errors, timed events with begin and end calls, and session start and
 * stop. It shares the plugin id, version and debug-mode members with the other plugin interfaces.
 */
package com.peltetra.framework;

import java.util.Hashtable;

public interface InterfaceAnalytics {
	public final static int PluginType = 2;

	void logEvent(String name);
	void logEvent(String name, Hashtable<String, String> info);
	void logError(String errorId, String message);
	
	void logTimedEventBegin(String name);
	void logTimedEventEnd(String name);
	
	void startSession();
	void stopSession();
	
	/**
	 * The session continuation window is given in milliseconds as an int.
	 */
	void setSessionContinueMillis(int millis);
	void setCaptureUncaughtException(boolean isEnabled);
	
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
