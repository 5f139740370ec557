/*
 * Wraps an ad manager class that is loaded by name at runtime and driven only through reflection.
 * The constructor creates the instance. setTestDeviceId, loadAd and showAd each look up the
 * matching method on it and invoke it, and the last two also pass the user map from getUser.
 * getUser builds that map once from GHLib's user, role and server records and keeps it in mapUser.
 */
package com.hy.sdk;

import android.app.Activity;

import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.dto.GHUserServer;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AdsSDK {

    /**
     * Stays null if the class is missing or its Activity constructor fails. Each later reflective
     * call then throws inside its try block, prints the trace and returns.
     */
    private Object adManager;
    private Activity activity;

    // 测试设备ID
    private String testDeviceId;
    // 首次获取后缓存的用户信息
    private Map<String, String> mapUser;

    public AdsSDK(Activity activity) {
        this.activity = activity;
        try {
            adManager = Class.forName("com.elrirel.ads.AdManager").getConstructor(Activity.class).newInstance(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTestDeviceId() {
        return testDeviceId;
    }

    public void setTestDeviceId(String testDeviceId) {
        this.testDeviceId = testDeviceId;
        try {
            Method setTestDeviceId = adManager.getClass().getDeclaredMethod("setTestDeviceId", String.class);
            setTestDeviceId.invoke(adManager, testDeviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadAd(String location) {
        try {
            // getDeclaredMethod finds only methods declared on the ad manager class itself.
            // getUser runs inside the try, so a missing user record is printed and the ad is
            // skipped.
            Method loadAd = adManager.getClass().getDeclaredMethod("loadAd", String.class, Map.class);
            loadAd.invoke(adManager, location, getUser());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAd(String location) {
        try {
            Method showAd = adManager.getClass().getDeclaredMethod("showAd", String.class, Map.class);
            showAd.invoke(adManager, location, getUser());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Map<String, String> getUser() {
        if (mapUser != null)
            return mapUser;

        GHInfoUser userInfo = GHLib.getInstance().getUserInfo(activity);
        // Throws before mapUser is assigned, so nothing is cached and the next call queries GHLib
        // again.
        if (userInfo == null)
            throw new NullPointerException("userInfo error");

        GHRoleIdInfo roleInfo = GHLib.getInstance().getRoleInfo(activity, userInfo.getUserid());
        if (roleInfo == null)
            throw new NullPointerException("roleInfo error");

        GHUserServer server = GHLib.getInstance().getServer(activity);
        if (server == null)
            throw new NullPointerException("serverInfo error");

        mapUser = new HashMap<>();
        mapUser.put("userId", userInfo.getUserid());
        mapUser.put("roleId", roleInfo.getRoleId());
        mapUser.put("serverCode", server.getServercode());

        return mapUser;
    }

}
