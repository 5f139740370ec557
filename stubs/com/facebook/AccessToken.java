// Stand-in for the Facebook SDK's AccessToken: the signed-in user of the Facebook sign-in
// stand-in (only the members this project calls).
package com.facebook;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {
    private static AccessToken current;

    private final String userId;
    private final Set<String> permissions;

    public AccessToken(String userId, Set<String> permissions) {
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
