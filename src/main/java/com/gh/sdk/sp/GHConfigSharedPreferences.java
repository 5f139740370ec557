/*
 * Wraps one private SharedPreferences file behind typed setters and getters, one key per setting.
 * Each setter goes through a put overload that writes the value and commits at once, so the value
 * is on disk when the setter returns. Getters fall back to fixed defaults for keys never written:
 * false for switches, 0 for isShowFb, -1 for sdkVersion and null for strings. getServerInfo reads
 * no key at all and asks GHLib instead.
 */
package com.gh.sdk.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.gh.sdk.dto.GHUserServer;
import com.gh.sdk.GHLib;

/**
 * The SDK's configuration store: switches from the host strings and the config server, the
 * plugin params and the start-up state, in a private preferences file written with commit.
 */
public class GHConfigSharedPreferences {
    /**
     * Every instance opens this same file name. Android hands back one shared SharedPreferences
     * object per name within a process, so separate instances see each other's writes.
     */
    private String FILE_NAME = "gh_config_sp";
    private SharedPreferences mSharedPreferences;
    /**
     * One editor is created in the constructor and reused by every put and by removeLanguage.
     * Since each of them commits straight away, no change stays staged between calls.
     */
    private SharedPreferences.Editor editor;
    private Context context;

    public GHConfigSharedPreferences(Context context) {
        this.context = context;
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
    }

    private void put(String key, boolean value) {
        editor.putBoolean(key, value);
        // commit writes synchronously and blocks the calling thread until the file is written; its
        // boolean result is not looked at.
        editor.commit();
    }

    private void put(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    private void put(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * The string literals are the names stored on disk. Changing one makes the getter fall back to
     * its default, because values written under the old key are no longer read.
     */
    public void setHandlerRew(boolean value) { put("handlerRew", value); }
    public boolean isHandlerRew() { return mSharedPreferences.getBoolean("handlerRew", false); }

    /**
     * Stored as an int rather than a boolean; it reads 0 until set.
     */
    public void setIsShowFb(int value) { put("isShowFb", value); }
    public int getIsShowFb() { return mSharedPreferences.getInt("isShowFb", 0); }

    public void setLoginStatus(boolean value) { put("loginStatus", value); }
    public boolean getLoginStatus() { return mSharedPreferences.getBoolean("loginStatus", false); }

    public void setPlayRewAction(boolean value) { put("playRewAction", value); }
    public boolean isPlayRewAction() { return mSharedPreferences.getBoolean("playRewAction", false); }

    public void setPlayRewDialog(boolean value) { put("playRewDialog", value); }
    public boolean isPlayRewDialog() { return mSharedPreferences.getBoolean("playRewDialog", false); }

    public void setSkipPermissions(boolean value) { put("skipPermissions", value); }
    public boolean isSkipPermissions() { return mSharedPreferences.getBoolean("skipPermissions", false); }

    public void setNewDeviceId(boolean value) { put("newDeviceId", value); }
    public void setPrivacyShow(boolean value) { put("privacyShow", value); }
    public void setLoginGoogleShow(boolean value) { put("loginGoogleShow", value); }
    public void setGoogleClientId(String value) { put("googleClientId", value); }

    /** -1 means the version of the installed plugin is not known yet. */
    public void setSdkVersion(int value) { put("sdkVersion", value); }
    public int getSdkVersion() { return mSharedPreferences.getInt("sdkVersion", -1); }

    /** JSON of GHPluginParams. */
    public void setPluginParams(String value) { put("pluginParams", value); }
    /**
     * Returns the raw JSON text, or null when no params were ever stored; parsing is left to the
     * caller.
     */
    public String getPluginParams() { return mSharedPreferences.getString("pluginParams", null); }

    public void setServerControlByGH(boolean value) { put("serverControlByGH", value); }
    public boolean getServerControlByGH() { return mSharedPreferences.getBoolean("serverControlByGH", false); }

    public void setADJustEnable(boolean value) { put("adjustEnable", value); }

    /** Language appointed by the config server, e.g. "zh_TW"; null when none is appointed. */
    public void setLanguage(String value) { put("language", value); }
    public String getLanguage() { return mSharedPreferences.getString("language", null); }
    /**
     * Removes the key instead of storing a value, so getLanguage falls back to its null default;
     * like the setters, it commits at once.
     */
    public void removeLanguage() {
        editor.remove("language");
        editor.commit();
    }

    public void setNoticeUrl(String value) { put("noticeUrl", value); }
    /**
     * null until a notice URL has been stored.
     */
    public String getNoticeUrl() { return mSharedPreferences.getString("noticeUrl", null); }

    public void setRefundEnable(boolean value) { put("refundEnable", value); }

    public void setCommentOn(boolean value) { put("commentOn", value); }
    public boolean isCommentOn() { return mSharedPreferences.getBoolean("commentOn", false); }

    /**
     * JSON of the logged-in user's chosen server ("servercode", "serverName"), as the platform
     * keeps it (GHLib.getServer); null when none is chosen.
     */
    public String getServerInfo() {
        // The value is built from GHLib's record on each call, not from this file, so it follows
        // the platform's current state rather than a stored copy.
        GHUserServer server = GHLib.getInstance().getServer(context);
        // fastjson writes the bean through its getters; for example, code 1001 with name S1
        // becomes an object with servercode 1001 and serverName S1.
        return server == null ? null : JSON.toJSONString(server);
    }

    public void setIsShowTrialWarnning(boolean value) { put("isShowTrialWarnning", value); }
    /**
     * The key keeps the spelling isShowTrialWarnning, which matches its setter; both must use the
     * same text.
     */
    public boolean getIsShowTrialWarnning() { return mSharedPreferences.getBoolean("isShowTrialWarnning", false); }

    public void setLoginFree(boolean value) { put("loginFree", value); }
    /**
     * Reads false until setLoginFree(true) has been committed.
     */
    public boolean isLoginFree() { return mSharedPreferences.getBoolean("loginFree", false); }
}
