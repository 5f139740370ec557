// Stand-in for Facebook's Graph service (what the Graph API reads and game requests write): users'
// names, who is whose friend, who already uses this app, and the app requests sent through the
// GameRequestDialog stand-in. Kept in memory for this process; set-up code (a test) makes the
// friendships. Answers the edges the project reads: /me/apprequests, /{user}/invitable_friends
// (friends who do not use the app yet) and /me/friends (friends who do).
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FacebookGraph {
    private static final Map<String, String> names = new HashMap<>();
    private static final Map<String, Set<String>> friends = new HashMap<>();
    private static final Set<String> appUsers = new HashSet<>();
    private static final Map<String, List<JSONObject>> appRequests = new HashMap<>();
    private static int lastRequestId;

    private FacebookGraph() {
    }

    /**
     * Makes userId and friendId Facebook friends; friendUsesApp: the friend already plays this game.
     */
    public static synchronized void addFriend(String userId, String friendId, String friendName, boolean friendUsesApp) {
        names.put(friendId, friendName);
        friendsOf(userId).add(friendId);
        friendsOf(friendId).add(userId);
        if (friendUsesApp) {
            appUsers.add(friendId);
        }
    }

    /** Forgets every user, friendship and request. */
    public static synchronized void reset() {
        names.clear();
        friends.clear();
        appUsers.clear();
        appRequests.clear();
    }

    private static Set<String> friendsOf(String userId) {
        Set<String> set = friends.get(userId);
        if (set == null) {
            set = new LinkedHashSet<>();
            friends.put(userId, set);
        }
        return set;
    }

    public static synchronized List<String[]> friendList(String userId) {
        List<String[]> list = new ArrayList<>();
        for (String id : friendsOf(userId)) {
            list.add(new String[]{id, names.get(id)});
        }
        return list;
    }

    /** Records one app request from a user to each recipient; returns the request id. */
    public static synchronized String addRequest(String fromId, List<String> recipients, String message) {
        String requestId = String.valueOf(++lastRequestId);
        for (String to : recipients) {
            JSONObject request = new JSONObject();
            try {
                request.put("id", requestId + "_" + to);
                // "from" holds only the sender's id as a string, while the Graph API gives an
                // object with the sender's id and name.
                request.put("from", fromId);
                request.put("message", message);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            List<JSONObject> list = appRequests.get(to);
            if (list == null) {
                list = new ArrayList<>();
                appRequests.put(to, list);
            }
            list.add(request);
        }
        return requestId;
    }

    static synchronized GraphResponse get(AccessToken token, String path, Bundle parameters) {
        if (token == null) {
            return error("An active access token must be used to query information about the current user.");
        }
        String[] parts = path.replaceAll("^/+", "").split("/");
        String user = parts[0];
        if (!"me".equals(user) && !user.equals(token.getUserId())) {
            return error("Unsupported get request: object '" + user + "' cannot be read with this token");
        }
        String edge = parts.length > 1 ? parts[1] : "";
        try {
            JSONArray data = new JSONArray();
            if ("apprequests".equals(edge)) {
                List<JSONObject> list = appRequests.get(token.getUserId());
                if (list != null) {
                    for (JSONObject request : list) {
                        data.put(request);
                    }
                }
            } else if ("invitable_friends".equals(edge) || "friends".equals(edge)) {
                if (!token.getPermissions().contains("user_friends")) {
                    return error("Requires user_friends permission");
                }
                boolean appUsersOnly = "friends".equals(edge);
                String fields = parameters == null ? null : parameters.getString("fields");
                boolean picture = !appUsersOnly || (fields != null && fields.contains("picture"));
                for (String id : friendsOf(token.getUserId())) {
                    if (appUsers.contains(id) != appUsersOnly) {
                        continue;
                    }
                    JSONObject friend = new JSONObject();
                    // For invitable_friends the Graph API gives an invite token as the id, not the
                    // user id used here.
                    friend.put("id", id);
                    friend.put("name", names.get(id));
                    if (picture) {
                        // The picture object carries only a url; the Graph API also gives its
                        // width, height and is_silhouette.
                        friend.put("picture", new JSONObject().put("data",
                                new JSONObject().put("url", "https://graph.facebook.com/" + id + "/picture")));
                    }
                    data.put(friend);
                }
            } else {
                return error("Unknown path components: /" + edge);
            }
            // Only a data array comes back, without the paging and summary objects that the Graph
            // API adds to such lists.
            return new GraphResponse(new JSONObject().put("data", data), null);
        } catch (JSONException e) {
            return error(e.getMessage());
        }
    }

    private static GraphResponse error(String message) {
        return new GraphResponse(null, new FacebookRequestError(message));
    }
}
