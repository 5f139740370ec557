package com.gh.sdk.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether the permission tips were shown once, in a private preferences file written
 * with commit.
 */
public class GHPermissionSharedPreferences {
    private String FILE_NAME = "gh_permission_sp";
    private String SHOW_PERMISSION_TIPS = "show_permission_tips";
    private SharedPreferences mSharedPreferences;

    public GHPermissionSharedPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void setShowPermissonTips(boolean value) {
        mSharedPreferences.edit().putBoolean(SHOW_PERMISSION_TIPS, value).commit();
    }

    public boolean isShowPermissonTips() {
        return mSharedPreferences.getBoolean(SHOW_PERMISSION_TIPS, false);
    }
}
