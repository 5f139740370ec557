package com.gh.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps, per GH user and server, the Facebook ids of the friends already sent a game request.
 */
public class GHFacebookInviteFriendPreferences {
    private String FILE_NAME = "gh_facebook_invite_friend_sp";
    private SharedPreferences mSharedPreferences;

    public GHFacebookInviteFriendPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(
                FILE_NAME, Context.MODE_PRIVATE);
    }

    private String key(String userId, String serverCode) {
        return userId + "_" + serverCode;
    }

    /**
     * A copy the caller may change; empty when nobody was invited yet.
     */
    public Set<String> getInvitedFriends(String userId, String serverCode) {
        return new HashSet<String>(mSharedPreferences.getStringSet(key(userId, serverCode), new HashSet<String>()));
    }

    /**
     * Stores the whole set; false when it could not be written.
     */
    public boolean setInvitedFriend(String userId, String serverCode, Set<String> invitedFriends) {
        return mSharedPreferences.edit().putStringSet(key(userId, serverCode), new HashSet<String>(invitedFriends)).commit();
    }
}
