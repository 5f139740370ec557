/*
 * Validates the start-up arguments and hands them to PluginWrapper.init. It also serves as the
 * shared entry point for channel and app-version queries. The context is stored only after every
 * check passes. getVersionName and getVersionCode read that stored context, so they need a
 * completed initPluginSystem call first; before it, mContext is null and the lookup throws a
 * NullPointerException. setDebug writes a static flag that every caller sees.
 */
package com.peltetra.framework.java;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.peltetra.Util.PTLog;
import com.peltetra.Util.RSDKChecker;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.Wrapper;

import java.util.Objects;

/**
 * RS Develop Kits
 */
public final class RSDK {
    private static String RSDK_VERSION = "3.0.0";
    /**
     * Set only by a successful initPluginSystem; read by the two version lookups.
     */
    private static Context mContext = null;
    private static RSDK _instance = null;

    public static boolean isDebug = false;

    private RSDK() {

    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls build one instance;
     * the version line is logged on every call, not just the first.
     */
    public static RSDK getInstance() {
        Log.d("RSDK", "RSDK_VERSION : " + RSDK_VERSION);
        if (_instance == null) {
            synchronized (RSDK.class) {
                if (_instance == null) {
                    _instance = new RSDK();
                }
            }
        }
        return _instance;
    }

    /**
     * 初始化RSDK
     */
    public void initPluginSystem(Context context, String appKey, String appSecret, String privateKey, String bodyTitle) {
        PTLog.init("RSDK");
        // A null context throws NullPointerException here, before any argument is checked.
        Objects.requireNonNull(context, "context or initlistener cannot be null");
        // 判断是否为Activity
        if (!(context instanceof Activity)) {
            // A wrong context type throws instead of showing an error, unlike the string checks
            // below.
            throw new RuntimeException("context cannot be cast to Activity");
        }

        // Null or empty strings show an error and return early, so mContext stays unset and the
        // plugin layer is never initialised; bodyTitle is not checked and may be null.
        if (TextUtils.isEmpty(appKey)) {
            RSDKChecker.showErrorMessage("初始化失败，参数错误：appKey不能为null或空字符串");
            return;
        }

        if (TextUtils.isEmpty(appSecret)) {
            RSDKChecker.showErrorMessage("初始化失败，参数错误：appSecret不能为null或空字符串");
            return;
        }

        if (TextUtils.isEmpty(privateKey)) {
            RSDKChecker.showErrorMessage("初始化失败，参数错误：privateKey不能为null或空字符串");
            return;
        }

        PTLog.tag("INIT").d("java:initPluginSystem start!");
        RSDK.mContext = context;
        PTLog.tag("INIT").d("java:initPluginSystem:PluginWrapper.init(activity)");
        // All four strings reach the plugin layer unchanged.
        PluginWrapper.init(context, appKey, appSecret, privateKey, bodyTitle);
        PTLog.tag("INIT").d("java:initPluginSystem end!");
    }

    public void release() {
    }

    @Deprecated
    public static String getChannelId() {
        return "";
    }

    @Deprecated
    public String getCustomParam() {
        return "";
    }

    public static String getSubAppId() {
        // The empty string is passed through as the argument to the Wrapper lookup.
        return Wrapper.getChannelParm_r_sub_app_id("");
    }

    public static String getChannelAppId(){
        return Wrapper.getChannelParm_r_channel_app_id("");
    }
    public static String getVersionName() {

        try {
            // Flag 0 asks for the basic package info of the running app.
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            PTLog.d("versionname:" + pi.versionName);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            PTLog.d("NameNotFoundException versionname 1.0");
            // Falls back to "1.0" only when the package manager cannot find the app's own package.
            return "1.0";
        }
    }

    public static String getVersionCode() {

        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            PTLog.d("versioncode:" + pi.versionCode);
            // The integer versionCode is returned as text, e.g. 12 becomes "12"; "1" is the
            // fallback.
            return String.valueOf(pi.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            PTLog.d("NameNotFoundException versioncode 1");
            return "1";
        }
    }

    @Deprecated
    public boolean isUserPluginExist() {
        return true;
    }

    @Deprecated
    public boolean isPushPluginExist() {
        return true;
    }

    @Deprecated
    public boolean isSocialPluginExist() {
        return true;
    }

    @Deprecated
    public boolean isIAPPluginExist() {
        return true;
    }

    @Deprecated
    public boolean isSharePluginExist() {
        return true;
    }

    @Deprecated
    public boolean isAdsPluginExist() {
        return true;
    }

    @Deprecated
    public boolean isAnalyticsPluginExist() {
        return true;
    }

    @Deprecated
    public void setIsAnaylticsEnabled(boolean enabled) {

    }

    @Deprecated
    public boolean isAnaylticsEnabled() {
        return true;
    }

    public void setDebug(boolean enable) {
        // The instance method writes the static field, so the change applies to all users of the
        // class.
        this.isDebug = enable;
    }

}
