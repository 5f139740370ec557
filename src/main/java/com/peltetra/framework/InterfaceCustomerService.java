/*
 * Contract for a customer-service plugin identified by PluginType 8. It opens service, help, FAQ
 * and contact screens, each given the player's role details as a string map, plus id and version
 * queries; it has no debug-mode setter.
 */
package com.peltetra.framework;

import java.util.Map;

public interface InterfaceCustomerService {
    public final static int PluginType = 8;
    /**
     * @param role 角色相关信息
     */
    void showCustomerService(Map<String, String> role);
    /**
     * @param role 角色相关信息
     */
    void showHelp(Map<String, String> role);
    /**
     * @param role 角色相关信息
     */
    void showFAQ(Map<String, String> role);
    /**
     * @param role 角色相关信息
     */
    void showContactus(Map<String, String> role);
    /**
     * These two take a tags string instead of a role map.
     */
    void showFAQs(String tags);
    void showChatService(String tags);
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
}
