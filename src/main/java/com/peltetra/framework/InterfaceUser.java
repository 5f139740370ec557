/*
 * Contract for a user/login plugin identified by PluginType 5. It covers starting login and
 * querying login state, receiving the game's role info, and reading the user id bare, its prefix,
 * or both joined, plus the login user type. Support, id, version and debug queries complete it.
 */
package com.peltetra.framework;

public interface InterfaceUser {
    public final static int PluginType = 5;

    void login();

    boolean isLogined();

    void setGameUserInfo(GameUserInfo roleInfo);

    String getUserIDPrefix();

    String getUserID();

    String getUserIDWithPrefix();

    String getLoginUserType();

    boolean isSupportFunction(String key);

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
