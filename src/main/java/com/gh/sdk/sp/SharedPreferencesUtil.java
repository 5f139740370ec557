/*
 * Wraps the private gh_sp_file preferences with typed getters and setters for four flags and one
 * string. Each setter writes through the single Editor created in the constructor and commits
 * synchronously, so the value is stored when it returns. Getters supply defaults when a key is
 * absent: false for the Firebase, Bugly and gd-first-open flags, true for openFirst, and null for
 * the adjust key.
 */
package com.gh.sdk.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sp工具类
 */
public class SharedPreferencesUtil {

    private SharedPreferences mSharedPreferences;
    /**
     * One Editor is reused for every write; each setter commits straight after its put.
     */
    private SharedPreferences.Editor editor;

    private String FILE_NAME = "gh_sp_file";

    private String HAS_FIREBASE = "hasFirebase";
    private String HAS_BUGLY = "hasBugly";
    /**
     * These three key names are public static, while the Firebase and Bugly keys are private to
     * this class.
     */
    public static String OPEN_FIRST = "openFirst";
    public static String ADJUST_KEY = "adjust_key";
    public static String GD_FIRST_OPEN = "gd_first_open";

    public SharedPreferencesUtil(Context context) {
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
    }

    public boolean isHasFirebase() {
        return (mSharedPreferences.getBoolean(HAS_FIREBASE, false));
    }

    public void setHasFirebase(boolean hasFirebase) {
        editor.putBoolean(HAS_FIREBASE, hasFirebase);
        editor.commit();
    }

    public boolean isHasBugly() {
        return (mSharedPreferences.getBoolean(HAS_BUGLY, false));
    }

    public void setHasBugly(boolean hasBugly) {
        editor.putBoolean(HAS_BUGLY, hasBugly);
        editor.commit();
    }

    public boolean isOpenFirst(){
        // Defaults to true, so a fresh install reads as the first open until setOpenFirst(false)
        // is stored.
        return (mSharedPreferences.getBoolean(OPEN_FIRST, true));
    }

    public void setOpenFirst(boolean openFirst){
        editor.putBoolean(OPEN_FIRST, openFirst);
        editor.commit();
    }

    public String getAdjustKey(){
        // Returns null until setAdjustKey has stored a value.
        return (mSharedPreferences.getString(ADJUST_KEY, null));
    }

    public void setAdjustKey(String adjustKey){
        editor.putString(ADJUST_KEY, adjustKey);
        editor.commit();
    }

    public boolean getGdFirstOpen(){
        return(mSharedPreferences.getBoolean(GD_FIRST_OPEN, false));
    }

    public void setGdFirstOpen(boolean gdFirstOpen){
        editor.putBoolean(GD_FIRST_OPEN, gdFirstOpen);
        editor.commit();
    }
}
