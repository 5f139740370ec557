// Stand-in for the Facebook SDK's LoginManager: signs in through the FacebookActivity stand-in;
// the user id is derived from the account name given there (only the members this project calls).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class LoginManager {
    /** Request code of the sign-in screen. */
    public static final int LOGIN_REQUEST_CODE = 0xFB01;

    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Only the access token is cleared; the SDK's logOut also clears the current Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                    return;
                }
                String account = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_ACCOUNT);
                if (account == null || account.trim().isEmpty()) {
                    callback.onError(new FacebookException("no account signed in"));
                    return;
                }
                List<String> permissions = data.getStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS);
                // The user id is derived from the typed name, not returned by Facebook as in the
                // SDK, so the same name always gives the same id.
                AccessToken token = new AccessToken(userIdOf(account),
                        permissions == null ? new HashSet<String>() : new HashSet<>(permissions));
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /** A numeric id that stays the same for the same account name (case and spaces ignored). */
    static String userIdOf(String account) {
        long hash = account.trim().toLowerCase().hashCode() & 0xffffffffL;
        return String.valueOf(100000000000L + hash);
    }
}
