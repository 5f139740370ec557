/*
 * Persists a single Firebase token string in a private SharedPreferences file, writing
 * synchronously with commit and returning null when nothing was stored.
 */
package com.gh.sdk.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class FirebaseTokenSharedPreferences {
    private String FILE_NAME = "gh_firebase_token_sp";
    private SharedPreferences mSharedPreferences;
    public static final String FIREBASE_TOKEN = "firebaseToken";
    private SharedPreferences.Editor editor;

    public FirebaseTokenSharedPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(
                FILE_NAME, Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();

    }

    /**
     * Reuses the editor created in the constructor, and commit writes to disk before returning.
     */
    public void setFirebaseToken(String value) {
        editor.putString(FIREBASE_TOKEN, value);
        editor.commit();
    }

    public String getFirebaseToken() {
        return mSharedPreferences.getString(FIREBASE_TOKEN, null);
    }
}
