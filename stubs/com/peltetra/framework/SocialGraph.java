// Stand-in for the RSDK social-network channel plugin (a social graph with friends and invites),
// an outside service. "Me" is the account signed in through the user plugin; friends are the ones
// set-up code adds (addFriend); invites are kept in memory and answered sent. Results go through
// SocialWrapper. Loaded by PluginWrapper from support.xml.
package com.peltetra.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialGraph implements InterfaceSocial {
    private static final List<Map<String, String>> sFriends = new ArrayList<Map<String, String>>();
    private final List<String> mInvites = new ArrayList<String>();

    public SocialGraph(Context context) {
        SocialWrapper.onActionResult(this, SocialWrapper.ACTION_RET_INIT_SUCCESS, "init success");
    }

    /** Set-up code: a friend of the player, who has the game installed or not. */
    public static synchronized void addFriend(String id, String name, boolean installed) {
        Map<String, String> friend = new HashMap<String, String>();
        friend.put("id", id);
        friend.put("name", name);
        friend.put("installed", String.valueOf(installed));
        sFriends.add(friend);
    }

    /** The signed-in account ({} when nobody is signed in); param {"fields","defaultIcon"}. */
    public void getMyInfo(String param) {
        JSONObject me = new JSONObject();
        try {
            for (String id : PluginWrapper.getPluginIdList(PluginWrapper.PLUGIN_TYPE_USER)) {
                if (PluginWrapper.isLogined(id)) {
                    me.put("id", PluginWrapper.getUserIDWithPrefix(id));
                    me.put("picture", new JSONObject(param).optString("defaultIcon"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SocialWrapper.onActionResult(this, SocialWrapper.ACTION_RET_GET_MYINFO, me.toString());
    }

    public void getFriendsInfo(String param) {
        JSONArray friends = new JSONArray();
        for (Map<String, String> friend : getFriends(null)) {
            friends.put(new JSONObject(friend));
        }
        SocialWrapper.onActionResult(this, SocialWrapper.ACTION_RET_GET_FRIENDS, friends.toString());
    }

    @Override
    public Vector<Map<String, String>> getFriends(Map<String, String> cpInfo) {
        synchronized (SocialGraph.class) {
            return new Vector<Map<String, String>>(sFriends);
        }
    }

    /** cpInfo "data" = {"message"}; the invite is kept and answered sent. */
    @Override
    public String inviteFriend(Map<String, String> cpInfo) {
        JSONObject result = new JSONObject();
        try {
            String message = new JSONObject(cpInfo.get("data")).optString("message");
            synchronized (this) {
                mInvites.add(message);
                result.put("message", message);
                result.put("invites", mInvites.size());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SocialWrapper.onActionResult(this, SocialWrapper.ACTION_RET_INVITE_FRIEND, result.toString());
        return result.toString();
    }

    @Override
    public String getPluginId() {
        return PluginWrapper.getSuportPluginId(getClass().getSimpleName());
    }

    @Override
    public String getSDKVersion() {
        return "1.0";
    }

    @Override
    public String getPluginVersion() {
        return "1.0";
    }

    @Override
    public void setDebugMode(boolean debug) {
    }
}
