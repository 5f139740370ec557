/*
 * Loads the RSDK configuration from the support.xml asset into static tables and serves it to the
 * rest of the SDK. analysisDeveloperInfo empties the tables, runs parse over the file, then adds
 * the init keys. Until it has run, every getter returns empty maps, "" or false. Plugin entries
 * are spread over three maps keyed by plugin key or class name, and getPluginConf joins them back
 * together for one plugin type. setAppParam can overwrite developer keys afterwards.
 */
package com.peltetra.framework;

import android.content.Context;
import android.util.Xml;

import com.peltetra.Util.PTLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * RSDK configuration, read from the plain asset support.xml that ships with the app:
 * <pre>
 * &lt;support debug="false" toast="false"&gt;
 *   &lt;plugin key="user_plugin" id="600008" showName="..."&gt;ClassName&lt;/plugin&gt;   (key "type_plugin[@n]")
 *   &lt;developer key="push_alias"&gt;...&lt;/developer&gt;
 *   &lt;channel key="r_sub_app_id"&gt;...&lt;/channel&gt;
 *   &lt;custom&gt;k=v;k=v&lt;/custom&gt;
 * &lt;/support&gt;
 * </pre>
 * A plugin's class name is relative to com/peltetra/framework/ ("/" allowed).
 */
public class Wrapper {
    /**
     * Opened through the AssetManager, so the name is relative to the root of the app's assets.
     */
    private static final String CONFIG_ASSET = "support.xml";
    /**
     * getPluginConf uses pluginType as an index into this array, so type 1 selects iap_plugin and
     * type 7 selects ads_plugin; the order must stay as it is.
     */
    private static final String[] PLUGIN_NODES = {
        "user_plugin", "iap_plugin", "share_plugin", "social_plugin", "analytics_plugin",
        "push_plugin", "customerservice_plugin", "ads_plugin"
    };

    /** Plugin class name -> plugin id. */
    public static Map<String, String> _pluginIds = new LinkedHashMap<String, String>();
    /** Plugin key ("iap_plugin@1") -> plugin class name. */
    public static Map<String, String> _pluginNames = new LinkedHashMap<String, String>();

    /**
     * Maps plugin key to class name in insertion order, which gives getPluginConf the file's
     * order. A repeated key keeps its first position but takes the later class name.
     */
    private static LinkedHashMap<String, String> sPluginConfigure = new LinkedHashMap<String, String>();
    /**
     * Maps plugin key to display name, falling back to the class name when the tag has no
     * showName.
     */
    private static Map<String, String> sShowNames = new HashMap<String, String>();
    /**
     * Returned live by getDeveloperInfo. As a Hashtable it rejects null keys and values, which is
     * why the init keys go through putIfSet's null check.
     */
    private static Hashtable<String, String> sDeveloperInfo = new Hashtable<String, String>();
    private static Map<String, String> sChannelParams = new HashMap<String, String>();
    private static String sCustomParam = "";
    /**
     * Not reset by analysisDeveloperInfo, so a file without a support tag keeps the values from
     * the previous read.
     */
    private static boolean sDebugMode = false;
    private static boolean sToastMode = false;

    /**
     * Reads support.xml; the keys the game passed to init join the developer info. A missing or
     * broken asset leaves the configuration empty, so loading stops at the plugin-id check.
     */
    public static void analysisDeveloperInfo(Context context, String appKey, String appSecret, String privateKey) {
        // Emptied first so a second call does not mix entries from an earlier read, except for the
        // two mode flags.
        _pluginIds.clear();
        _pluginNames.clear();
        sPluginConfigure.clear();
        sShowNames.clear();
        sDeveloperInfo.clear();
        sChannelParams.clear();
        sCustomParam = "";
        try {
            InputStream in = context.getAssets().open(CONFIG_ASSET);
            try {
                parse(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            PTLog.tag("Wrapper").e("cannot read " + CONFIG_ASSET, e);
        }
        // Added after parsing, so a non-empty init key replaces a developer tag of the same key,
        // while an empty one keeps the file's value.
        putIfSet(sDeveloperInfo, "appKey", appKey);
        putIfSet(sDeveloperInfo, "appSecret", appSecret);
        putIfSet(sDeveloperInfo, "privateKey", privateKey);
    }

    private static void parse(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        // Only start tags are acted on. nextText leaves the parser on the matching end tag, and
        // next() then steps past it.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String node = parser.getName();
            if ("support".equals(node)) {
                // Only the exact text "true" turns a mode on; a missing attribute gives null and
                // therefore false.
                sDebugMode = "true".equals(parser.getAttributeValue(null, "debug"));
                sToastMode = "true".equals(parser.getAttributeValue(null, "toast"));
            } else if ("plugin".equals(node)) {
                String key = parser.getAttributeValue(null, "key");
                String id = parser.getAttributeValue(null, "id");
                String showName = parser.getAttributeValue(null, "showName");
                // nextText fails on a tag that contains child elements, so the class name must be
                // plain text.
                String name = parser.nextText().trim();
                sPluginConfigure.put(key, name);
                _pluginNames.put(key, name);
                // Keyed by class name, so two plugins naming the same class share one entry and
                // the later id wins; a missing id is stored as "".
                _pluginIds.put(name, id == null ? "" : id);
                sShowNames.put(key, showName == null ? name : showName);
            } else if ("developer".equals(node)) {
                sDeveloperInfo.put(parser.getAttributeValue(null, "key"), parser.nextText().trim());
            } else if ("channel".equals(node)) {
                sChannelParams.put(parser.getAttributeValue(null, "key"), parser.nextText().trim());
            } else if ("custom".equals(node)) {
                sCustomParam = parser.nextText().trim();
            }
        }
    }

    private static void putIfSet(Hashtable<String, String> table, String key, String value) {
        if (value != null && !value.isEmpty()) {
            table.put(key, value);
        }
    }

    public static void setAppParam(String appKey, String appSecret, String privateKey, String channelId) {
        putIfSet(sDeveloperInfo, "appKey", appKey);
        putIfSet(sDeveloperInfo, "appSecret", appSecret);
        putIfSet(sDeveloperInfo, "privateKey", privateKey);
        putIfSet(sDeveloperInfo, "channelId", channelId);
    }

    public static HashMap<String, String> getPluginConfigure() {
        // Returns a copy, so the caller can change it freely; being a LinkedHashMap, it keeps file
        // order.
        return new LinkedHashMap<String, String>(sPluginConfigure);
    }

    /** The configured plugins of one PluginWrapper type, in file order. */
    public static List<Map<String, String>> getPluginConf(int pluginType) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        // An out-of-range type gives an empty list rather than an exception.
        if (pluginType < 0 || pluginType >= PLUGIN_NODES.length) {
            return list;
        }
        for (Map.Entry<String, String> entry : sPluginConfigure.entrySet()) {
            // Compares only the part before "@": "iap_plugin@1" with type 1 yields "iap_plugin",
            // which matches PLUGIN_NODES[1]. A key without "@" is compared whole.
            if (PLUGIN_NODES[pluginType].equals(entry.getKey().split("@")[0])) {
                Map<String, String> conf = new HashMap<String, String>();
                conf.put("pluginId", _pluginIds.get(entry.getValue()));
                conf.put("pluginClassName", entry.getValue());
                conf.put("showName", sShowNames.get(entry.getKey()));
                list.add(conf);
            }
        }
        return list;
    }

    public static boolean isDebugMode() {
        return sDebugMode;
    }

    public static boolean getToastMode() {
        return sToastMode;
    }

    public static Hashtable<String, String> getDeveloperInfo() {
        // The live table, not a copy: a caller's put or remove is seen by every later reader.
        return sDeveloperInfo;
    }

    public static String getChannelParm_r_sub_app_id(String defValue) {
        return channelParam("r_sub_app_id", defValue);
    }

    public static String getChannelParm_r_channel_app_id(String defValue) {
        return channelParam("r_channel_app_id", defValue);
    }

    private static String channelParam(String key, String defValue) {
        String value = sChannelParams.get(key);
        // An empty value counts as unset, so getChannelParm_r_sub_app_id("x") returns "x" both for
        // a missing tag and for an empty one.
        return value == null || value.isEmpty() ? defValue : value;
    }

    public static String getCustomParam() {
        return sCustomParam;
    }
}
