// Stand-in for the RSDK user (sign-in) channel plugin, an outside service: it signs the device's
// player in to a local account (created on first sign-in and kept in SharedPreferences) and
// answers through UserWrapper as a channel SDK would. Its user-channel functions: binding account
// kinds to the signed-in account (kept per account), a new account (switchNewUser), the floating
// toolbar's state, the real-name query and the locale's currency. Loaded by PluginWrapper from support.xml.
package com.peltetra.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.peltetra.Util.MD5Util;

import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.Currency;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSignIn implements InterfaceUser {
    private static final String PREFS = "rsdk_user_signin";
    private static final String USER_TYPE_GUEST = "1";
    private final Context mContext;
    private boolean mLogined;
    private GameUserInfo mGameUserInfo;
    private boolean mToolBarShown;

    public UserSignIn(Context context) {
        mContext = context;
        UserWrapper.onActionResult(this, UserWrapper.ACTION_RET_INIT_SUCCESS, "init success");
    }

    @Override
    public void login() {
        signIn(false);
    }

    /** Signs the device's account in (a new one when asked or when there is none yet); the login result or null. */
    private String signIn(boolean newAccount) {
        if (!online()) {
            UserWrapper.onActionResult(this, UserWrapper.ACTION_RET_LOGIN_FAIL, "network unreachable");
            return null;
        }
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String pid = prefs.getString("pid", "");
        if (pid.isEmpty() || newAccount) {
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
            result.put("bind_list", bindList(pid).toString());
        } catch (JSONException e) {
            UserWrapper.onActionResult(this, UserWrapper.ACTION_RET_LOGIN_FAIL, e.getMessage());
            return null;
        }
        mLogined = true;
        UserWrapper.onActionResult(this, UserWrapper.ACTION_RET_LOGIN_SUCCESS, result.toString());
        return result.toString();
    }

    /** Signs a new local account in, in place of the device's one; answers as a login does and to the caller. */
    public void switchNewUser() {
        String login = signIn(true);
        answer("switchNewUser", login != null, login == null ? "login failed" : login);
    }

    /** The account kinds bound to account pid, e.g. ["facebook"]. */
    private JSONArray bindList(String pid) {
        try {
            return new JSONArray(mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("bind_" + pid, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** Binds (or unbinds) kind on the signed-in account: the new bind list, or null when nobody is signed in or nothing changes. */
    private JSONArray bind(String kind, boolean bind) {
        JSONArray list = bindList(getUserID());
        JSONArray changed = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            if (!kind.equals(list.optString(i))) {
                changed.put(list.optString(i));
            }
        }
        boolean wasBound = changed.length() < list.length();
        if (!mLogined || wasBound == bind) {
            return null;
        }
        if (bind) {
            changed.put(kind);
        }
        mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("bind_" + getUserID(), changed.toString()).apply();
        return changed;
    }

    /** Binds the signed-in guest account as a kept channel account; answers its id and bind list. */
    public void bindAccount(String param) {
        JSONArray list = bind("account", true);
        if (list == null) {
            UserWrapper.onActionResult(this, UserWrapper.ACTION_RET_BIND_ACCOUNT_FAIL, mLogined ? "account already bound" : "not logged in");
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("pid", getUserIDWithPrefix());
            result.put("bind_list", list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UserWrapper.onActionResult(this, UserWrapper.ACTION_RET_BIND_ACCOUNT_SUCCESS, result.toString());
    }

    /** Binds a social account kind ("facebook", "googlegame") to the signed-in account. */
    public void bindSocialAccount(String kind) {
        JSONArray list = bind(kind, true);
        answer("bindSocialAccount", list != null, list == null ? (mLogined ? kind + " already bound" : "not logged in") : list.toString());
    }

    public void unbindSocialAccount(String kind) {
        JSONArray list = bind(kind, false);
        answer("unbindSocialAccount", list != null, list == null ? (mLogined ? kind + " not bound" : "not logged in") : list.toString());
    }

    /** Answers a function called with a listener: {"code":"0"|"-1","params":...}. */
    private void answer(String function, boolean ok, String params) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("code", ok ? "0" : "-1");
            answer.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UserWrapper.onCustomFunctionResult(this, getPluginId() + function, answer.toString());
    }

    public void showToolBar(String location) {
        mToolBarShown = true;
    }

    public void hideToolBar() {
        mToolBarShown = false;
    }

    /** Local accounts carry no real-name record, so the signed-in account is uncertified. */
    public void antiAddictionQuery() {
        if (mLogined) {
            UserWrapper.onActionResult(this, UserWrapper.ACTION_RET_ANTI_ADDICTIONQUERY_NO_CERTIFICATION, getUserIDWithPrefix());
        } else {
            UserWrapper.onActionResult(this, UserWrapper.ACTION_RET_LOGIN_FAIL, "not logged in");
        }
    }

    /** The currency code of the device's locale, e.g. "EUR" under de_DE; RSDKPlatform.getCurrencyInfo answers it. */
    public String customAction() {
        return Currency.getInstance(mContext.getResources().getConfiguration().getLocales().get(0)).getCurrencyCode();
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
