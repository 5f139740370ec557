package com.peltetra.framework;

import java.util.Map;

/**
 * Channel wrapper of the debug plugins (ShareDebug, PushDebug): ids from the plugin id table,
 * versions of the debug channel.
 */
public class DebugWrapper {
    private static final String VERSION = "2.0.3";
    private static DebugWrapper sInstance;

    public static synchronized DebugWrapper getInstance() {
        if (sInstance == null) {
            sInstance = new DebugWrapper();
        }
        return sInstance;
    }

    /** The id of the debug channel: the id configured for the first "...Debug" plugin. */
    public String getPluginId() {
        if (Wrapper._pluginIds != null) {
            for (Map.Entry<String, String> entry : Wrapper._pluginIds.entrySet()) {
                if (entry.getKey().endsWith("Debug")) {
                    return entry.getValue();
                }
            }
        }
        return "";
    }

    public String getPluginId(String classSimpleName) {
        return PluginWrapper.getSuportPluginId(classSimpleName);
    }

    public String getSDKVersion() {
        return VERSION;
    }

    public String getPluginVersion() {
        return VERSION;
    }
}
