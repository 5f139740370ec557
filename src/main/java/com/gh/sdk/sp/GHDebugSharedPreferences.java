/*
 * Keeps one boolean debug flag in a private SharedPreferences file, and the flag reads false until
 * setSDKDebug stores a value.
 */
package com.gh.sdk.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class GHDebugSharedPreferences {
    private String FILE_NAME = "gh_debug_sp";
    private SharedPreferences mSharedPreferences;
    private String SDK_DEBUG = "sdk_debug";
    private SharedPreferences.Editor editor;


    public GHDebugSharedPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(
                FILE_NAME, Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
    }

    /**
     * commit writes synchronously on the calling thread, so the flag is persisted when this
     * returns.
     */
    public void setSDKDebug(boolean value) {
        editor.putBoolean(SDK_DEBUG, value);
        editor.commit();
    }

    public boolean isSDKDebug() {
        return mSharedPreferences.getBoolean(SDK_DEBUG, false);
    }
}
