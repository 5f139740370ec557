// Stand-in for the RSDK user (sign-in) channel plugin, an outside service: it signs the device's
// player in to a local account (created on first sign-in and kept in SharedPreferences) and
// answers through UserWrapper as a channel SDK would. Loaded by PluginWrapper from support.xml.
package com.peltetra.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.peltetra.Util.MD5Util;

import java.lang.reflect.Method;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSignIn implements InterfaceUser {
    private static final String PREFS = "rsdk_user_signin";
    private static final String USER_TYPE_GUEST = "1";
    private final Context mContext;
    private boolean mLogined;
    private GameUserInfo mGameUserInfo;

    public UserSignIn(Context context) {
        mContext = context;
        UserWrapper.onActionResult(this, UserWrapper.ACTION_RET_INIT_SUCCESS, "init success");
    }

    @Override
    public void login() {
        if (!online()) {
            UserWrapper.onActionResult(this, UserWrapper.ACTION_RET_LOGIN_FAIL, "network unreachable");
            return;
        }
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String pid = prefs.getString("pid", "");
        if (pid.isEmpty()) {
            pid = String.valueOf(10000000 + new SecureRandom().nextInt(90000000));
            prefs.edit().putString("pid", pid).putLong("created", System.currentTimeMillis()).apply();
        }
        String loginTime = String.valueOf(System.currentTimeMillis() / 1000);
        String secret = Wrapper.getDeveloperInfo().get("appSecret");
        JSONObject result = new JSONObject();
        try {
            result.put("pid_prefix", getUserIDPrefix());
            result.put("pid", pid);
            result.put("user_type", USER_TYPE_GUEST);
            result.put("third_userid", "");
            result.put("custom_data", UserWrapper.getCustomData());
            result.put("rsdk_login_time", loginTime);
            result.put("rsdk_sign", MD5Util.md5(getUserIDPrefix() + pid + loginTime + (secret == null ? "" : secret)));
            result.put("ext_info", UserWrapper.getExtInfo());
        } catch (JSONException e) {
            UserWrapper.onActionResult(this, UserWrapper.ACTION_RET_LOGIN_FAIL, e.getMessage());
            return;
        }
        mLogined = true;
        UserWrapper.onActionResult(this, UserWrapper.ACTION_RET_LOGIN_SUCCESS, result.toString());
    }

    /** Signs the current account out; the game then signs in again. */
    public void accountSwitch() {
        if (!mLogined) {
            UserWrapper.onActionResult(this, UserWrapper.ACTION_RET_ACCOUNTSWITCH_FAIL, "not logged in");
            return;
        }
        mLogined = false;
        mGameUserInfo = null;
        UserWrapper.onActionResult(this, UserWrapper.ACTION_RET_ACCOUNTSWITCH_SUCCESS, "signed out");
    }

    private boolean online() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public boolean isLogined() {
        return mLogined;
    }

    @Override
    public void setGameUserInfo(GameUserInfo roleInfo) {
        mGameUserInfo = roleInfo;
    }

    /** The channel's pid prefix: its plugin id and "_". */
    @Override
    public String getUserIDPrefix() {
        return getPluginId() + "_";
    }

    @Override
    public String getUserID() {
        return mLogined ? mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("pid", "") : "";
    }

    @Override
    public String getUserIDWithPrefix() {
        return mLogined ? getUserIDPrefix() + getUserID() : "";
    }

    @Override
    public String getLoginUserType() {
        return mLogined ? USER_TYPE_GUEST : "";
    }

    /** A function is supported when this plugin has a public method of that name. */
    @Override
    public boolean isSupportFunction(String key) {
        for (Method method : getClass().getMethods()) {
            if (method.getName().equals(key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getPluginId() {
        return PluginWrapper.getSuportPluginId(getClass().getSimpleName());
    }

    @Override
    public String getSDKVersion() {
        return "1.0";
    }

    @Override
    public String getPluginVersion() {
        return "1.0";
    }

    @Override
    public void setDebugMode(boolean debug) {
    }
}
