/*
 * Each onActionResult or onCustomFunctionResult call posts one Runnable through
 * PluginWrapper.postOnMainThread. That Runnable hands RSDKUser the result code or key with its
 * message; the plugin argument is not passed on. The custom data and extra info are static strings
 * shared by all callers, and null is stored as "".
 */
package com.peltetra.framework;

import com.peltetra.framework.java.RSDKUser;

/**
 * Relay for user plugins, like IAPWrapper/ShareWrapper/PushWrapper: results go to RSDKUser on the
 * main thread. It also holds the game's custom data for the current login and the plugin's
 * extra account info.
 */
public class UserWrapper {
    /**
     * These result codes go to RSDKUser.onCallBack. The numbers are not consecutive, so compare
     * against the constants rather than ranges.
     */
    public static final int ACTION_RET_INIT_SUCCESS = 0;
    public static final int ACTION_RET_INIT_FAIL = 1;
    public static final int ACTION_RET_LOGIN_SUCCESS = 2;
    public static final int ACTION_RET_LOGIN_FAIL = 5;
    public static final int ACTION_RET_LOGIN_CANCEL = 6;
    public static final int ACTION_RET_LOGOUT_SUCCESS = 7;
    public static final int ACTION_RET_LOGOUT_FAIL = 8;
    public static final int ACTION_RET_ACCOUNTSWITCH_SUCCESS = 15;
    public static final int ACTION_RET_ACCOUNTSWITCH_FAIL = 16;
    public static final int ACTION_RET_BIND_ACCOUNT_SUCCESS = 22;
    public static final int ACTION_RET_BIND_ACCOUNT_FAIL = 32;
    public static final int ACTION_RET_ANTI_ADDICTIONQUERY_NO_CERTIFICATION = 35;

    private static String sCustomData = "";
    private static String sExtInfo = "";

    public static void onActionResult(InterfaceUser obj, final int curRet, final String curMsg) {
        // The code and message are final locals captured by the Runnable, so it delivers the
        // values passed in even when it runs later.
        PluginWrapper.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                RSDKUser.onCallBack(curRet, curMsg);
            }
        });
    }

    public static void onCustomFunctionResult(InterfaceUser obj, final String curKey, final String curMsg) {
        PluginWrapper.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                RSDKUser.onCustomFunctionCallBack(curKey, curMsg);
            }
        });
    }

    public static void setCustomData(String customData) {
        sCustomData = customData == null ? "" : customData;
    }

    public static String getCustomData() {
        return sCustomData;
    }

    public static void setExtInfo(String extInfo) {
        sExtInfo = extInfo == null ? "" : extInfo;
    }

    public static String getExtInfo() {
        return sExtInfo;
    }
}
