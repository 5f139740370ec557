package com.peltetra.framework;

/**
 * Channel wrapper of the Heyue (FCM) push plugin: its id comes from the plugin id table.
 */
public class HeyueWrapper {
    public static String getPluginId() {
        return PluginWrapper.getSuportPluginId(PushHeyue.class.getSimpleName());
    }
}
