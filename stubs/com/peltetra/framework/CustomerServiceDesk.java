// Stand-in for the RSDK customer-service channel plugin, an outside help desk (FAQ and chat
// screens). RSDKPlatform looks for it among the user plugins, by isSupportFunction
// ("isCustomerServicePlugin"), so it is configured as a user plugin that signs nobody in. With no
// help desk reachable it opens no screen; it keeps what it was asked to show: the view ("faq" or
// "chat") and the role or tags given; getShown returns them as JSON.
package com.peltetra.framework;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerServiceDesk extends UserPluginWithoutSignIn {
    private final JSONArray mShown = new JSONArray();

    public CustomerServiceDesk(Context context) {
    }

    private synchronized void show(String view, String tags) {
        JSONObject shown = new JSONObject();
        try {
            shown.put("view", view);
            shown.put("tags", tags);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        mShown.put(shown);
    }

    /** The FAQ screen for the role (or tags) given. */
    public void showFAQs(String tags) {
        show("faq", tags);
    }

    /** The chat with an agent, for the role (or tags) given. */
    public void showChatService(String tags) {
        show("chat", tags);
    }

    public synchronized String getShown() {
        return mShown.toString();
    }

    @Override
    public boolean isSupportFunction(String key) {
        return "isCustomerServicePlugin".equals(key) || "showFAQs".equals(key) || "showChatService".equals(key);
    }
}
